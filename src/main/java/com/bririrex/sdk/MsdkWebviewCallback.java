package com.bririrex.sdk;

import com.tencent.msdk.api.MsdkWebviewObserver;

/**
 * The sign-in SDK's web view observer. The game starts no web view flow, so there is no callback to take.
 */
public class MsdkWebviewCallback implements MsdkWebviewObserver {
}
