/*
 * Each override calls the superclass first, so Cocos2dxActivity has handled the event before
 * GameSDKProxy sees it; this holds for onDestroy too. The payment SDK is given this activity as
 * its callback, so its two answers come back here and are routed on unchanged. Robolectric's
 * ActivityController drives this whole path in the tests, from a wake-up launch to destroy.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bririrex.sdk.GameSDKProxy;
import com.bririrex.sdk.LuaHelper;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands itself to LuaHelper and GameSDKProxy, forwards its lifecycle to the
 * SDKs and takes the payment SDK's answers.
 */
public class AppActivity extends Cocos2dxActivity implements IAPMidasPayCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LuaHelper is set up before GameSDKProxy. After both calls a launch from a wake-up intent
        // is already signed in and the Cocos2dxPrefsFile keys are written, as AppActivityTest
        // checks.
        LuaHelper.init(this);
        GameSDKProxy.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSDKProxy.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDKProxy.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDKProxy.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDKProxy.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDKProxy.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSDKProxy.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for activities the SDKs started come back here and are passed on with this
        // activity.
        GameSDKProxy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the intent goes on; AppActivityTest expects a wake-up intent here to set
        // GameSDKProxy.wakeupPlatform.
        GameSDKProxy.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the orientation constant is passed; LoginTest expects it to reach Lua's
        // onOrientationChanged after initSDK and nothing before.
        GameSDKProxy.changeOrientation(newConfig.orientation);
    }

    @Override
    public void MidasPayCallBack(APMidasResponse response) {
        // GameSDKProxyTest expects an unpaid answer to end in the failure toast and a needed login
        // to end in an onLogoutResult reply.
        GameSDKProxy.MidasPayCallBack(response);
    }

    @Override
    public void MidasPayNeedLogin() {
        GameSDKProxy.MidasPayNeedLogin();
    }
}
