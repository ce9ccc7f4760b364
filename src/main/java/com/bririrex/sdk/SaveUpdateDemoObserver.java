package com.bririrex.sdk;

import com.tencent.msdk.api.MsdkSaveUpdateObserver;

/**
 * The sign-in SDK's update observer. The game starts no update flow, so there is no callback to take.
 */
public class SaveUpdateDemoObserver implements MsdkSaveUpdateObserver {
}
