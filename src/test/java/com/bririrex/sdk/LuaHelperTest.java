/*
 * Robolectric tests that call LuaHelper's Lua entry points on a launched AppActivity and check the
 * JSON handed to Lua. Device state is set through Robolectric shadows: secure settings, telephony,
 * system properties, the requested orientation and the package's signatures. Each reply is read
 * after the change that should alter it, so one test can compare several answers.
 */
package com.bririrex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.security.KeyStore;

/** getExpansionPath, loadPhoneInfo, getBririrex and CheckSignature, as Lua calls them. */
public class LuaHelperTest extends AppTestBase {

    @Test
    public void expansionPathNamesTheObbFiles() throws Exception {
        // Expected paths: external storage, Android/obb, the package name, then
        // main.<versionCode>.<package>.obb and patch likewise, with versionCode 1 in the test
        // build.
        LuaHelper.getExpansionPath("{}", 1);
        JSONObject result = lua("call 1");
        String dir = Environment.getExternalStorageDirectory() + "/Android/obb/" + activity.getPackageName() + "/";
        assertEquals("1", result.getString("versionCode"));
        assertEquals(dir + "main.1." + activity.getPackageName() + ".obb", result.getString("main"));
        assertEquals(dir + "patch.1." + activity.getPackageName() + ".obb", result.getString("patch"));
    }

    @Test
    public void phoneInfoCarriesTheDeviceAndTheNotchHeight() throws Exception {
        // Both imei and deviceId are expected to carry ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        LuaHelper.loadPhoneInfo();
        JSONObject info = lua("global setPhoneInfos");
        assertEquals("a1b2c3", info.getString("imei"));
        assertEquals("a1b2c3", info.getString("deviceId"));
        assertEquals("46000", info.getString("telecomOper"));
        assertEquals("android", info.getString("os"));
        // resolution is only checked for its WIDTHxHEIGHT form, since the value depends on the
        // test display.
        assertTrue(info.getString("resolution").matches("\\d+x\\d+"));
        // 3 is expected for the default launch and 4 after reverse landscape is requested.
        assertEquals(3, info.getInt("orientation"));
        assertEquals(0, info.getInt("hollow"));

        // ShadowSystemProperties makes the override visible to reads through
        // android.os.SystemProperties; with it hollow is expected to go from 0 to 55.
        ShadowSystemProperties.override("ro.miui.notch", "1");
        LuaHelper.loadPhoneInfo();
        assertEquals(55, lua("global setPhoneInfos").getInt("hollow"));

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        LuaHelper.loadPhoneInfo();
        assertEquals(4, lua("global setPhoneInfos").getInt("orientation"));
    }

    @Test
    public void signatureGoesToLuaOutOfTheLogAndItsCertificateParses() throws Exception {
        // A real X.509 certificate is needed to build a Signature; the first entry of the JDK's
        // cacerts store becomes the package's only signature.
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            store.load(in, null);
        }
        Signature signature = new Signature(store.getCertificate(store.aliases().nextElement()).getEncoded());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{signature};

        LuaHelper.getBririrex("{}", 1);
        // The signature's char string must reach Lua by callback 1 but appear in no log message.
        assertEquals(signature.toCharsString(), lua("call 1").getString("signature"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(signature.toCharsString()));
        }

        // stderr is captured around CheckSignature and restored in finally; an empty capture means
        // no stack trace was printed, so the certificate parsed.
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err));
        try {
            LuaHelper.CheckSignature(activity.getPackageName());
        } finally {
            System.setErr(stderr);
        }
        assertEquals("", err.toString());
    }
}
