/*
 * Stand-in for the payment SDK's entry point (billing is not rebuilt here). It keeps what it is
 * given and never charges: before init, or for a request without an openId, it asks for a login;
 * otherwise it answers with a non-zero resultCode, not paid.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

public class APMidasPayAPI {
    public static final int PAY_RESULT_UNPAID = -1;

    public static String env;
    public static boolean logEnable;
    /**
     * Tests read and reset initRequest as a public field here; the real payment API exposes no
     * such field.
     */
    public static APMidasGameRequest initRequest;

    public static void setEnv(String newEnv) {
        env = newEnv;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Activity activity, APMidasGameRequest request) {
        initRequest = request;
    }

    public static void launchPay(Activity activity, APMidasGoodsRequest request, IAPMidasPayCallBack callBack) {
        if (initRequest == null || TextUtils.isEmpty(request.openId)) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = PAY_RESULT_UNPAID;
        callBack.MidasPayCallBack(response);
    }
}
