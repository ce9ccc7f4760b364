package com.bririrex.sdk;

import com.tencent.msdk.api.MsdkRealNameAuthObserver;

/**
 * The sign-in SDK's real-name check observer. The game starts no real-name check flow, so there is no callback to take.
 */
public class MsdkRealNameAuthCallback implements MsdkRealNameAuthObserver {
}
