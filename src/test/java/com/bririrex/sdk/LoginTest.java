/*
 * Robolectric tests of the login flow on a launched AppActivity. Lua-style calls go to
 * GameSDKProxy with JSON params and callback ids, and the replies are compared against the SDK's
 * own login record. MsdkCallback and wake-up intents are fed in directly to reach the cancel,
 * failure and account-switch branches. No login record exists until a test logs in, since
 * AppTestBase logs out first.
 */
package com.bririrex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkObserver;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** initSDK, beforeLogin, login, logout, orientation and the account dialog, as Lua calls them. */
public class LoginTest extends AppTestBase {

    @Test
    public void nothingAnswersBeforeInitSdkThenInitAnswers() throws Exception {
        // Before initSDK, login, logout and an orientation change must leave the bridge untouched;
        // idle() runs queued main-thread work before counting.
        GameSDKProxy.login("{\"plat\":\"qq\"}", 1);
        GameSDKProxy.logout("{}", 2);
        controller.configurationChange(landscape());
        idle();
        assertEquals(0, Cocos2dxLuaJavaBridge.calls.size());

        // Once initSDK has run, an orientation change reaches onOrientationChanged with the new
        // value.
        GameSDKProxy.initSDK("{}", 3);
        assertEquals(0, lua("global onInitResult").getInt("code"));
        controller.configurationChange(landscape());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, lua("global onOrientationChanged").getInt("orientation"));
    }

    @Test
    public void qqLoginAnswersLuaAndSetsUpPaymentThenAutoLoginsThenLogsOut() throws Exception {
        JSONObject result = loginWith("qq");
        // Expected values come from the SDK's stored login record rather than fixed strings.
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        assertEquals(0, result.getInt("code"));
        assertEquals("qq", result.getString("plat"));
        assertEquals(ret.open_id, result.getString("account"));
        // For a qq login the token in the reply is token type 1, while type 2 becomes the payment
        // init request's openKey.
        assertEquals(ret.getTokenByType(1), result.getString("token"));
        assertEquals(10001, result.getInt("channelId"));
        assertEquals(WGPlatform.WGGetRegisterChannelId(), result.getString("regChannel"));
        assertEquals(WGPlatform.WGGetChannelId(), result.getString("loginChannel"));
        assertEquals(ret.open_id, APMidasPayAPI.initRequest.openId);
        assertEquals(ret.getTokenByType(2), APMidasPayAPI.initRequest.openKey);

        // beforeLogin answers by callback id with the last platform used.
        GameSDKProxy.beforeLogin("{}", 4);
        assertEquals("qq", lua("call 4").getString("lastPlat"));

        // Cleared so the account read next comes from this second login, which is expected to take
        // the auto-login path.
        Cocos2dxLuaJavaBridge.calls.clear();
        GameSDKProxy.login("{\"plat\":\"qq\"}", 5);
        assertEquals(ret.open_id, lua("global onLoginResult").getString("account"));
        assertTrue(GameSDKProxy.autoLogin);

        // Logout answers code 0 and leaves the platform at ePlatform_None.
        GameSDKProxy.logout("{}", 6);
        assertEquals(0, lua("global onLogoutResult").getInt("code"));
        assertEquals(EPlatform.ePlatform_None, GameSDKProxy.getPlatform());
    }

    @Test
    public void wxLoginWithoutWeChatInstalledTakesTheQrLogin() throws Exception {
        // With no WeChat app a wx login is still expected to succeed and record WXPLATID; both the
        // Lua token and the payment openKey come from token type 3.
        JSONObject result = loginWith("wx");
        LoginRet ret = new LoginRet();
        WGPlatform.WGGetLoginRecord(ret);
        assertEquals(WeGame.WXPLATID, ret.platform);
        assertEquals("wx", result.getString("plat"));
        assertEquals(ret.getTokenByType(3), result.getString("token"));
        assertEquals(ret.getTokenByType(3), APMidasPayAPI.initRequest.openKey);
    }

    @Test
    public void malformedParamsFailureAndCancelAnswerLoginResultCodes() throws Exception {
        GameSDKProxy.initSDK("{}", 0);
        // Params that are not JSON answer CODE_FAIL on onLoginResult rather than throwing.
        GameSDKProxy.login("{plat", 1);
        assertEquals(GameSDKProxy.CODE_FAIL, lua("global onLoginResult").getInt("code"));

        // MsdkCallback is called directly with hand-made LoginRet values to reach its cancel and
        // failure branches.
        MsdkCallback callback = new MsdkCallback(activity);
        LoginRet cancel = new LoginRet();
        cancel.flag = MsdkObserver.FLAG_USER_CANCEL;
        callback.onLoginNotify(cancel);
        assertEquals(GameSDKProxy.CODE_CANCEL, lua("global onLoginResult").getInt("code"));
        // A default LoginRet is not FLAG_SUCCESS, so it takes the CODE_FAIL branch.
        callback.onLoginNotify(new LoginRet());
        assertEquals(GameSDKProxy.CODE_FAIL, lua("global onLoginResult").getInt("code"));
    }

    @Test
    public void wakeupWithAnotherAccountAsksWhichAccountAndSwitches() throws Exception {
        loginWith("qq");
        // A qq wake-up for a different openId than the logged-in one is expected to raise an
        // account choice; its neutral button switches and answers onLoginResult with the new
        // account.
        controller.newIntent(wakeup(WeGame.QQPLATID, "another-account"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("another-account", lua("global onLoginResult").getString("account"));
    }

    private Configuration landscape() {
        // Copies the current configuration so only the orientation differs.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        return config;
    }
}
