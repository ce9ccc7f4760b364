/* Stand-in for the sign-in SDK's debug logger (the sign-in service is not rebuilt here). */
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("MSDK", msg);
    }
}
