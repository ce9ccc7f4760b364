/*
 * Stand-in for the sign-in SDK's update observer type (the sign-in service is not rebuilt here). It
 * holds no callback: the project starts no flow that would raise one.
 */
package com.tencent.msdk.api;

public interface MsdkSaveUpdateObserver {
}
