/* Stand-in for the sign-in SDK's platform type (the sign-in service is not rebuilt here). */
package com.tencent.msdk.consts;

import com.tencent.msdk.WeGame;

public enum EPlatform {
    ePlatform_None(0),
    ePlatform_QQ(WeGame.QQPLATID),
    ePlatform_Weixin(WeGame.WXPLATID);

    private final int value;

    EPlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static EPlatform getEnum(int value) {
        for (EPlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return ePlatform_None;
    }
}
