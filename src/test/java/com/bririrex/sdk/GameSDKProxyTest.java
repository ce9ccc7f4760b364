/*
 * Robolectric tests that call GameSDKProxy's static entry points as Lua does, with a JSON string
 * and a callback id, on a launched AppActivity. Results are checked through AppTestBase.lua,
 * toasts, dialogs, started intents and log lines. Pay needs a login first and share needs storage
 * permission and the copied image, so each test sets that state up before the call under test.
 */
package com.bririrex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.tencent.midas.api.APMidasPayAPI;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** pay, share, openUrl, the exit dialog and the tips dialog, as Lua calls them. */
public class GameSDKProxyTest extends AppTestBase {
    /**
     * money 6, customInfo item7 and extInfo order-9 feed the payitem and app_metadata fields
     * checked below.
     */
    private static final String PAY = "{\"productName\":\"Gold Bag\",\"customInfo\":\"item7\",\"money\":6,"
            + "\"serverId\":\"1\",\"zoneId\":\"2\",\"extInfo\":\"order-9\"}";

    @Test
    public void paySignsTheGoodsAndTheBillingAnswerIsUnpaid() throws Exception {
        // The qq login gives the payment SDK an init request, so launchPay gets as far as an
        // unpaid answer, expected as the failure toast text.
        loginWith("qq");
        GameSDKProxy.pay(PAY, 1);
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The signed request is read back from the first log line under tag Test, in the form
        // "productId = k=v&k=v..."; each pair is split at its first '='.
        String log = ShadowLog.getLogsForTag("Test").get(0).msg;
        Map<String, String> fields = new HashMap<>();
        for (String pair : log.substring("productId = ".length()).split("&")) {
            fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        // payitem is customInfo*price*count, and money 6 is expected to appear as 60 in it.
        assertEquals("item7*60*1", fields.get("payitem"));
        assertEquals("1", fields.get("appmode"));
        // goodsmeta is the product name twice joined by '*', URL-encoded, so "Gold Bag*Gold Bag"
        // becomes "Gold+Bag*Gold+Bag".
        assertEquals(URLEncoder.encode("Gold Bag*Gold Bag", "UTF-8"), fields.get("goodsmeta"));
        assertEquals("order-9", fields.get("app_metadata"));
        // The expected sig: the four field values, goodsmeta still encoded, plus the app key
        // string, sorted, joined with no separator, SHA-1 hashed and written as lowercase hex.
        String[] signed = {"item7*60*1", "1", fields.get("goodsmeta"), "order-9", "YOUR_MIDAS_APP_KEY"};
        Arrays.sort(signed);
        StringBuilder sig = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", signed).getBytes("UTF-8"))) {
            // %02x on a byte prints two digits even when it is negative, matching SHA.Digest's
            // masked output.
            sig.append(String.format("%02x", b));
        }
        assertEquals(sig.toString(), fields.get("sig"));
    }

    @Test
    public void payWithoutSessionLogsOutAndOffersTheLastPlatform() throws Exception {
        loginWith("wx");
        // Clearing initRequest after login makes launchPay ask for a login, which is expected to
        // log out and answer onLogoutResult with code 0.
        APMidasPayAPI.initRequest = null;
        GameSDKProxy.pay(PAY, 1);
        assertEquals(0, lua("global onLogoutResult").getInt("code"));
        // After that logout, beforeLogin still reports wx as the last platform.
        GameSDKProxy.beforeLogin("{}", 2);
        assertEquals("wx", lua("call 2").getString("lastPlat"));

        // With only productName and no session, pay is expected to answer CODE_FAIL to callback 3
        // and then release it, the release being the very last bridge call.
        GameSDKProxy.pay("{\"productName\":\"Gold Bag\"}", 3);
        assertEquals(GameSDKProxy.CODE_FAIL, lua("call 3").getInt("code"));
        assertEquals("release 3", Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1));
    }

    @Test
    public void shareToQqAndToTheWeChatTimelineAnswersOnShareResult() throws Exception {
        // Both the storage read permission and the copied share1.png are needed before a share can
        // succeed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        copiedShareImage();
        // The qq share with scene 0 is expected to give isWxTimeline false; the wx share with
        // scene 1 gives true.
        GameSDKProxy.share(share("qq", "share1.png", 0), 1);
        JSONObject result = lua("global onShareResult");
        assertEquals(0, result.getInt("code"));
        assertFalse(result.getBoolean("isWxTimeline"));

        GameSDKProxy.share(share("wx", "share1.png", 1), 2);
        assertTrue(lua("global onShareResult").getBoolean("isWxTimeline"));
    }

    @Test
    public void shareFailsWithoutStoragePermissionOrWithAnImageThatDoesNotDecode() throws Exception {
        // Without READ_EXTERNAL_STORAGE granted the share is expected to answer CODE_FAIL.
        GameSDKProxy.share(share("qq", "share1.png", 0), 1);
        assertEquals(GameSDKProxy.CODE_FAIL, lua("global onShareResult").getInt("code"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "broken.png"))) {
            out.write("not an image".getBytes("UTF-8"));
        }
        // Cleared so lua() cannot pick up the first failure; the next check sees only the
        // broken-image share.
        Cocos2dxLuaJavaBridge.calls.clear();
        // Robolectric otherwise decodes any bytes into a bitmap; refusing invalid data makes
        // broken.png fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        GameSDKProxy.share(share("wx", "broken.png", 0), 2);
        assertEquals(GameSDKProxy.CODE_FAIL, lua("global onShareResult").getInt("code"));
    }

    @Test
    public void openUrlOpensThePage() {
        // idle() lets any queued main-thread work run before the started intent is read.
        GameSDKProxy.openUrl("{\"url\":\"https://example.org/news\"}", 1);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/news", started.getDataString());
    }

    @Test
    public void exitDialogCancelAnswersCodeOneAndTipsDialogShows() throws Exception {
        // The exit dialog's negative button is expected to answer CODE_FAIL to the back-press
        // callback 1.
        GameSDKProxy.onBackPressed("{}", 1);
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(GameSDKProxy.CODE_FAIL, lua("call 1").getInt("code"));

        // The tips dialog is read without idle(), so showTipsDialog is expected to show it at
        // once; otherwise the latest dialog would still be the exit dialog.
        GameSDKProxy.showTipsDialog("Notice", "Server maintenance");
        ShadowAlertDialog tips = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Notice", tips.getTitle());
        assertEquals("Server maintenance", tips.getMessage());
    }

    /**
     * image is a file name looked up in external storage, as broken.png shows.
     */
    private static String share(String plat, String image, int scene) {
        return "{\"plat\":\"" + plat + "\",\"title\":\"t\",\"desc\":\"d\",\"targetUrl\":\"https://example.org\","
                + "\"image\":\"" + image + "\",\"scene\":" + scene + "}";
    }
}
