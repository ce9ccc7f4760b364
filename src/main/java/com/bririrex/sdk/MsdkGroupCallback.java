package com.bririrex.sdk;

import com.tencent.msdk.api.MsdkGroupObserver;

/**
 * The sign-in SDK's group observer. The game starts no group flow, so there is no callback to take.
 */
public class MsdkGroupCallback implements MsdkGroupObserver {
}
