/*
 * Robolectric tests where AppActivity is launched by a wx wake-up intent, by overriding
 * AppTestBase.launchIntent, so onCreate runs with a login already carried in. The first test
 * checks what the start leaves behind: preference keys, the login record, the waiting dialog and
 * the copied share image. The second walks the activity through its lifecycle to destroy and feeds
 * in a second wake-up.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.bririrex.sdk.AppTestBase;
import com.bririrex.sdk.GameSDKProxy;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;

/** The start: AppActivity launched by a wake-up from WeChat, then its lifecycle. */
public class AppActivityTest extends AppTestBase {
    private static final String OPEN_ID = "woken-wx-account";

    @Override
    protected android.content.Intent launchIntent() {
        return wakeup(WeGame.WXPLATID, OPEN_ID);
    }

    @Test
    public void startStoresKeysSignsInFromTheLaunchIntentAndCopiesTheShareImage() throws Exception {
        // The defaults passed are the opposite of the expected values, so a key that was never
        // written fails the check.
        SharedPreferences prefs = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("support_back", false));
        assertFalse(prefs.getBoolean("support_account_center", true));

        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        // The login record's openId matches the launch intent, so the start signed in without any
        // Lua call.
        assertEquals(OPEN_ID, ret.open_id);
        assertEquals(EPlatform.ePlatform_Weixin, GameSDKProxy.getPlatform());
        // The latest dialog is expected to be the waiting ProgressDialog, no longer showing once
        // the sign-in finished.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog);
        assertFalse(waiting.isShowing());

        byte[] expected;
        try (InputStream in = activity.getAssets().open("share1.png")) {
            expected = in.readAllBytes();
        }
        // The copy must match the asset byte for byte; copiedShareImage waits for the background
        // write.
        assertArrayEquals(expected, Files.readAllBytes(copiedShareImage().toPath()));
    }

    @Test
    public void lifecycleReachesTheSdksAndANewIntentReachesTheObserver() throws Exception {
        // Each step must pass through to the SDKs without throwing, as must onActivityResult with
        // null data.
        controller.pause().stop().restart().start().resume();
        activity.onActivityResult(1, 0, null);
        // A later wake-up is expected to set wakeupPlatform through the observer's success path.
        controller.newIntent(wakeup(WeGame.WXPLATID, OPEN_ID));
        assertEquals(WeGame.WXPLATID, GameSDKProxy.wakeupPlatform);
        controller.pause().stop().destroy();
    }
}
