/*
 * Stand-in for the sign-in and share SDK (the service is not rebuilt here): plain and in memory.
 * It keeps the activity, the observers and one login record. A login signs in at once with an
 * account and tokens that it makes itself; a wake-up is an intent whose extras carry
 * EXTRA_PLATFORM and EXTRA_OPEN_ID; a share succeeds at once.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.msdk.consts.EPlatform;

import java.util.UUID;

public class WGPlatform {
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_OPEN_ID = "open_id";
    public static final String CHANNEL_ID = "73213123";

    private static Activity sActivity;
    private static MsdkBaseInfo sBaseInfo;
    private static int sPermission;
    private static MsdkObserver sObserver;
    private static MsdkSaveUpdateObserver sSaveUpdateObserver;
    private static MsdkGroupObserver sGroupObserver;
    private static MsdkRealNameAuthObserver sRealNameAuthObserver;
    private static MsdkWebviewObserver sWebviewObserver;
    private static LoginRet sRecord;
    private static LoginRet sWoken;

    public static boolean IsDifferentActivity(Activity activity) {
        return false;
    }

    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
        sActivity = activity;
        sBaseInfo = baseInfo;
    }

    public static void WGSetPermission(int permission) {
        sPermission = permission;
    }

    public static void WGSetObserver(MsdkObserver observer) {
        sObserver = observer;
    }

    public static void WGSetSaveUpdateObserver(MsdkSaveUpdateObserver observer) {
        sSaveUpdateObserver = observer;
    }

    public static void WGSetGroupObserver(MsdkGroupObserver observer) {
        sGroupObserver = observer;
    }

    public static void WGSetRealNameAuthObserver(MsdkRealNameAuthObserver observer) {
        sRealNameAuthObserver = observer;
    }

    public static void WGSetWebviewObserver(MsdkWebviewObserver observer) {
        sWebviewObserver = observer;
    }

    public static void WGLogin(EPlatform platform) {
        if (platform != EPlatform.ePlatform_None) {
            sRecord = newRecord(platform.val(), UUID.randomUUID().toString().replace("-", ""));
        }
        if (sRecord != null) {
            sObserver.onLoginNotify(sRecord);
        } else {
            LoginRet ret = new LoginRet();
            ret.desc = "no login record";
            sObserver.onLoginNotify(ret);
        }
    }

    public static void WGQrCodeLogin(EPlatform platform) {
        WGLogin(platform);
    }

    public static void WGLogout() {
        sRecord = null;
    }

    public static void WGGetLoginRecord(LoginRet ret) {
        if (sRecord == null) {
            ret.flag = MsdkObserver.FLAG_FAIL;
            ret.platform = 0;
            return;
        }
        ret.flag = sRecord.flag;
        ret.desc = sRecord.desc;
        ret.platform = sRecord.platform;
        ret.open_id = sRecord.open_id;
        ret.pf = sRecord.pf;
        ret.pf_key = sRecord.pf_key;
        ret.tokens.putAll(sRecord.tokens);
    }

    public static boolean handleCallback(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PLATFORM) || intent.getStringExtra(EXTRA_OPEN_ID) == null) {
            return false;
        }
        int platform = intent.getIntExtra(EXTRA_PLATFORM, 0);
        String openId = intent.getStringExtra(EXTRA_OPEN_ID);
        if (sRecord == null) {
            sObserver.onWakeupNotify(new CallbackRet(MsdkObserver.FLAG_WAKEUP_LOGGING_IN, platform));
            sRecord = newRecord(platform, openId);
            sObserver.onLoginNotify(sRecord);
        } else if (sRecord.platform == platform && sRecord.open_id.equals(openId)) {
            sObserver.onWakeupNotify(new CallbackRet(MsdkObserver.FLAG_SUCCESS, platform));
        } else {
            sWoken = newRecord(platform, openId);
            sObserver.onWakeupNotify(new CallbackRet(MsdkObserver.FLAG_WAKEUP_CHOOSE_ACCOUNT, platform));
        }
        return true;
    }

    public static boolean WGSwitchUser(boolean switchToWakeupUser) {
        if (sWoken == null) {
            return false;
        }
        if (switchToWakeupUser) {
            sRecord = sWoken;
        }
        sWoken = null;
        sObserver.onLoginNotify(sRecord);
        return true;
    }

    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        String packageName = platform == EPlatform.ePlatform_QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            sActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String WGGetChannelId() {
        return CHANNEL_ID;
    }

    public static String WGGetRegisterChannelId() {
        return CHANNEL_ID;
    }

    public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
        sObserver.onShareNotify(new CallbackRet(MsdkObserver.FLAG_SUCCESS, EPlatform.ePlatform_QQ.val()));
    }

    public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url,
            String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
        sObserver.onShareNotify(new CallbackRet(MsdkObserver.FLAG_SUCCESS, EPlatform.ePlatform_Weixin.val()));
    }

    public static void WGOpenUrl(String url) {
        sActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }

    /**
     * Empty in this stub, so activity results are dropped; the real SDK's onActivityResult
     * forwards them to the QQ and WeChat SDKs, which deliver their login and share results that
     * way.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onDestory(Activity activity) {
        sActivity = null;
    }

    private static LoginRet newRecord(int platform, String openId) {
        LoginRet ret = new LoginRet();
        ret.flag = MsdkObserver.FLAG_SUCCESS;
        ret.platform = platform;
        ret.open_id = openId;
        ret.pf = UUID.randomUUID().toString();
        ret.pf_key = UUID.randomUUID().toString();
        for (int type = 1; type <= 3; type++) {
            ret.tokens.put(type, UUID.randomUUID().toString());
        }
        return ret;
    }
}
