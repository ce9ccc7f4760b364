/* Stand-in for the sign-in SDK's logger (the sign-in service is not rebuilt here): android.util.Log. */
package com.tencent.msdk.framework.mlog;

import android.content.Intent;
import android.util.Log;

public class MLog {
    private static final String TAG = "MSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static String intentToString(Intent intent) {
        return intent == null ? "intent: null" : intent.toString() + " extras: " + intent.getExtras();
    }
}
