/*
 * Stand-in for the cocos2d-x engine's helper (the engine is not rebuilt here): setBoolForKey
 * stores the value in the app's SharedPreferences.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static void setBoolForKey(String key, boolean value) {
        Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).apply();
    }
}
