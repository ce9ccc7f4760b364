/* Stand-in for the payment SDK's answer (billing is not rebuilt here): 0 is paid. */
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
}
