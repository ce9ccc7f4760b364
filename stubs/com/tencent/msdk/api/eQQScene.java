/* Stand-in for the sign-in SDK's QQ share scenes (the share service is not rebuilt here). */
package com.tencent.msdk.api;

public enum eQQScene {
    QQScene_Session(0),
    QQScene_QZone(1);

    private final int value;

    eQQScene(int value) {
        this.value = value;
    }

    public static eQQScene getEnum(int value) {
        for (eQQScene scene : values()) {
            if (scene.value == value) {
                return scene;
            }
        }
        return null;
    }
}
