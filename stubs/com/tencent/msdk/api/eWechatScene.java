/* Stand-in for the sign-in SDK's WeChat share scenes (the share service is not rebuilt here). */
package com.tencent.msdk.api;

public enum eWechatScene {
    WechatScene_Session(0),
    WechatScene_Timeline(1);

    private final int value;

    eWechatScene(int value) {
        this.value = value;
    }

    public static eWechatScene getEnum(int value) {
        for (eWechatScene scene : values()) {
            if (scene.value == value) {
                return scene;
            }
        }
        return null;
    }
}
