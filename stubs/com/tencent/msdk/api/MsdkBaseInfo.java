/* Stand-in for the sign-in SDK's start-up settings (the sign-in service is not rebuilt here). */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
    public String qqAppId;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
    public String appVersionName;
    public int appVersionCode;
}
