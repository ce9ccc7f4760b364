/*
 * Stand-in for the sign-in SDK's callback result (the sign-in service is not rebuilt here): a flag
 * from MsdkObserver, a message and the platform id.
 */
package com.tencent.msdk.api;

public class CallbackRet {
    public int flag = MsdkObserver.FLAG_FAIL;
    public String desc = "";
    public int platform = 0;

    public CallbackRet() {
    }

    public CallbackRet(int flag, int platform) {
        this.flag = flag;
        this.platform = platform;
    }
}
