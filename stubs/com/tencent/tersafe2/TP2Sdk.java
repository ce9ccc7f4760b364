/*
 * Stand-in for the anti-cheat SDK (not rebuilt here): every call does nothing, and ioctl answers
 * null, as an SDK that doesn't implement the command would.
 */
package com.tencent.tersafe2;

public class TP2Sdk {
    public static int initEx(int gameId, String appKey) {
        return 0;
    }

    public static int onAppResume() {
        return 0;
    }

    public static int onAppPause() {
        return 0;
    }

    public static int onUserLogin(int accountType, int worldId, String openId, String roleId) {
        return 0;
    }

    public static String ioctl(String request) {
        return null;
    }
}
