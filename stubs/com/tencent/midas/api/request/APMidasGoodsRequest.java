/* Stand-in for the payment SDK's goods request (billing is not rebuilt here). */
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasGameRequest {
    public String zoneId;
    public String saveValue;
    public String acctType;
    public int tokenType;
    public int resId;
    public boolean isCanChange;
    public String prodcutId;
}
