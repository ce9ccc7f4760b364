/*
 * Stand-in for the sign-in and share SDK's game handle (the sign-in service is not rebuilt here):
 * the platform ids and the stand-in's own version.
 */
package com.tencent.msdk;

public class WeGame {
    public static final int QQPLATID = 1;
    public static final int WXPLATID = 2;

    private static final WeGame INSTANCE = new WeGame();

    public static WeGame getInstance() {
        return INSTANCE;
    }

    public String getMSDKVersion() {
        return "1.0.0-stand-in";
    }

    public String getMSDKSVNCode() {
        return "1";
    }
}
