/*
 * Each @Before resets the static SDK state first and only then builds the activity, because
 * onCreate already reacts to the launch intent and may write to the bridge's calls list.
 * Subclasses change the launch by overriding launchIntent. Replies are read with lua(head), which
 * runs the main looper and then picks the newest matching entry from Cocos2dxLuaJavaBridge.calls.
 */
package com.bririrex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.api.WGPlatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts each test from a known state (no sign-in record, GameSDKProxy before initSDK, an empty
 * Lua log) with AppActivity launched as Android would, and reads what Lua was handed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void resetAndLaunch() {
        // Cleared before the launch so no reply from an earlier test can match lua(); isInit false
        // and wakeupPlatform 0 are the values expected before any initSDK or wake-up.
        Cocos2dxLuaJavaBridge.calls.clear();
        WGPlatform.WGLogout();
        APMidasPayAPI.initRequest = null;
        GameSDKProxy.isInit = false;
        GameSDKProxy.wakeupPlatform = 0;
        // setup() runs create, start, postCreate, resume and visible, so every test starts with a
        // resumed activity.
        controller = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup();
        activity = controller.get();
    }

    /**
     * Empty by default; AppActivityTest overrides it to launch from a wake-up.
     */
    protected Intent launchIntent() {
        return new Intent();
    }

    protected static Intent wakeup(int platform, String openId) {
        return new Intent().putExtra(WGPlatform.EXTRA_PLATFORM, platform).putExtra(WGPlatform.EXTRA_OPEN_ID, openId);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, such as MsdkCallback's runOnUiThread posts,
        // before the test checks their results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last reply Lua got under head ("global NAME" or "call ID"), after the main thread ran. */
    protected static JSONObject lua(String head) throws Exception {
        idle();
        // Searched newest first, so the last reply under a head wins; the trailing space in the
        // match keeps "call 1" from matching "call 12 {...}".
        for (int i = Cocos2dxLuaJavaBridge.calls.size() - 1; i >= 0; i--) {
            String call = Cocos2dxLuaJavaBridge.calls.get(i);
            if (call.startsWith(head + " ")) {
                // Everything after "head " is parsed, so "global onLoginResult {"code":0}" gives
                // {"code":0}.
                return new JSONObject(call.substring(head.length() + 1));
            }
        }
        // No match gives null, so a following getInt fails the test with NullPointerException.
        return null;
    }

    /** share1.png in external storage once onCreate's copy thread has written it. */
    protected File copiedShareImage() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "share1.png");
        long size = activity.getAssets().openFd("share1.png").getLength();
        // Waits up to 100 × 50 ms, five seconds, for the file to reach the asset's length; the
        // file is returned even if it never does, leaving the check to the caller.
        for (int i = 0; i < 100 && file.length() != size; i++) {
            Thread.sleep(50);
        }
        return file;
    }

    protected JSONObject loginWith(String plat) throws Exception {
        // initSDK goes first because LoginTest shows login answers nothing before it.
        GameSDKProxy.initSDK("{}", 0);
        GameSDKProxy.login("{\"plat\":\"" + plat + "\"}", 1);
        return lua("global onLoginResult");
    }
}
