/*
 * Bridges the Cocos2d-x Lua layer and Android. Lua-facing static methods gather data on the UI
 * thread and hand a serialized LuaTable back to Lua on the GL thread. init must run first, because
 * every method reads the static appActivity. Lua callbacks are reached by a numeric function
 * handle or by a global function name. callLuaFunctionWithString releases the handle after one
 * call, while callLuaRetainFunctionWithString keeps it. The class also builds expansion (.obb)
 * file paths, detects screen notches through vendor classes reached by reflection, and reads
 * package signing certificates.
 */
package com.bririrex.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaHelper {

    /**
     * Request code that identifies the READ_PHONE_STATE request in the activity's permission
     * result callback.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    /**
     * Set by init and null before that, so any helper called earlier throws NullPointerException.
     */
    static protected Cocos2dxActivity appActivity = null;
    /**
     * One-shot flag: while set, the next log call drops its message and clears the flag.
     */
    private static boolean noLog = false;

    /**
     * Version embedded in expansion file names; getExpansionPath also reports it to Lua as
     * versionCode.
     */
    protected static String EXPANSION_VERSION_CODE = "1";
    /**
     * Folder for expansion files relative to the external storage root.
     */
    public static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator ;


    public static void init(Cocos2dxActivity activity) {
        appActivity = activity;
    }

    public static String getExpansionAPKFileName(boolean mainFile, String version) {
        // Builds main.<version>.<package>.obb or patch.<version>.<package>.obb. For example, false
        // with version "1" gives patch.1.<package>.obb.
        return (mainFile ? "main." : "patch.") + version + "." + appActivity.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(String fileName) {
        return getSaveFilePath() + File.separator + fileName;
    }

    public static String getSaveFilePath() {
        // Gives <external storage>/Android/obb/<package>, the folder where the platform places
        // this package's expansion files.
        return Environment.getExternalStorageDirectory().toString() + EXP_PATH + appActivity.getPackageName();
    }

    public static void getExpansionPath(final String params, final int funcId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // params must parse as JSON. Otherwise the catch only prints the trace, and
                    // funcId is neither called nor released.
                    new JSONObject(params);
                    LuaTable data = new LuaTable();

                    data.add("versionCode", EXPANSION_VERSION_CODE);
                    // These are full paths, built whether or not the files exist, e.g.
                    // <storage>/Android/obb/<package>/main.1.<package>.obb.
                    data.add("main", generateSaveFileName(getExpansionAPKFileName(true, EXPANSION_VERSION_CODE)));
                    data.add("patch", generateSaveFileName(getExpansionAPKFileName(false, EXPANSION_VERSION_CODE)));

                    callLuaFunctionWithString(data.toString(), funcId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void loadPhoneInfo() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int orientation = 3;
                // hollow stays 0 unless one of the vendor notch checks below matches. The checks
                // run in order, and the first match wins.
                int hollow = 0;
                // Only reverse landscape yields 4. Every other value, including landscape and sensor
                // landscape, yields 3.
                switch (appActivity.getRequestedOrientation()) {
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    default:
                    {
                        orientation = 3;
                        break;
                    }
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    {
                        orientation = 4;
                        break;
                    }
                }

                if (hasNotchInScreen(appActivity))//华为异宠判断
                {
                    // A missing display_notch_status setting reads as 0, so hollow is computed in
                    // that case too.
                    int notchStatus = Settings.Secure.getInt(appActivity.getContentResolver(),
                                                                    "display_notch_status", 0);
                    if (notchStatus == 0) {
                        int[] info = getNotchSize(appActivity);
                        // hollow is the second element of getNotchSize minus 20, e.g. a result of
                        // {w, 80} gives 60.
                        hollow = info[1] - 20;
                    }
                }
                else if (MySystemProperties.getInt(appActivity, "ro.miui.notch") == 1) {  //小米刘海屏
                    // This branch and the next two assign fixed hollow values rather than
                    // measuring the notch.
                    hollow = 55;
                }
                else if (hasNotchInScreenVivo(appActivity)) {//VIVO
                    hollow = 53;
                    Log.e("test", "hasNotchInScreen VIVO " + hollow);
                } else if (appActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) { //OPPO
                    hollow = 60;
                }

                LuaTable data = new LuaTable();
                // imei and deviceId both carry the same ANDROID_ID value.
                data.add("imei", CommonUtil.getDeviceID(appActivity));
                data.add("deviceId", CommonUtil.getDeviceID(appActivity));
                data.add("mac", CommonUtil.getMacID(appActivity));
                data.add("resolution", CommonUtil.getResolution(appActivity));
                data.add("os", "android");
                data.add("osVersion", android.os.Build.VERSION.RELEASE);
                data.add("model", android.os.Build.MODEL);
                data.add("telecomOper", CommonUtil.getSimOperator(appActivity));
                data.add("network", CommonUtil.getNetwork(appActivity));
                data.add("density", CommonUtil.getDensity(appActivity));
                data.add("orientation", orientation);
                data.add("hollow", hollow);

                // The data goes to the global Lua function setPhoneInfos by name, so there is no
                // handle to release.
                callLuaGlobalFunctionWithString(data.toString(), "setPhoneInfos");
            }
        });
    }

    /**
     * Calls the Huawei utility's static hasNotchInScreen by reflection. When the class is absent,
     * as on other vendors' devices, or the call fails in any way, the result stays false. The
     * return in finally also swallows unexpected exceptions.
     */
    static public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Scans FtFeature's declared methods for one named isFeatureSupport, ignoring case, and calls
     * the first match with the notch flag. No match, a missing class or any exception yields
     * false.
     */
    static public boolean hasNotchInScreenVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method[] methods = ftFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")){
                        int NOTCH_IN_SCREEN_VIVO = 0x00000020;//是否有凹槽
                        ret = (boolean) method.invoke(ftFeature, NOTCH_IN_SCREEN_VIVO);
                        break;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.d("test", "hasNotchInScreen ClassNotFoundException");
        } catch (Exception e) {
            Log.d("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Returns the vendor method's array as is. When the class or method is missing or the call
     * fails, it returns {0, 0}.
     */
    static public int[] getNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.d("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.d("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    public static void callLuaFunctionWithString(final String data, final int functionId) {
        // Lua must be called on the GL thread. The handle is released right after the call, so the
        // same functionId must not be used again.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                log(data);
            }
        });
    }

    public static void callLuaRetainFunctionWithString(final String data, final int functionId) {
        // Unlike callLuaFunctionWithString, the handle is kept, so the Lua function can be called
        // repeatedly and releasing it is left to the caller.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, data);
                log(data);
            }
        });
    }

    public static void callLuaGlobalFunctionWithString(final String data, final String functionName) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, data);
                log(data);
            }
        });
    }

    protected static void log(String msg) {
        // getBririrex sets the flag just before sending, so exactly one later log call is skipped.
        // A null message is never logged either way.
        if (noLog) {
            noLog = false;
            return;
        } else if (msg != null) {
            Log.d("SDKHelper", msg);
        }
    }

    /**
     * Finds this process's name by matching its pid against the running process list, and returns
     * an empty string when no entry matches.
     */
    private static String getAppProcessName(){
        Context context = appActivity.getContext();
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Finds the installed package whose name equals this process name, which for the main process
     * is by default the package name. It sends the char strings of all of that package's
     * signatures, concatenated, under "signature". With no matching package the table is sent
     * empty. If jsonParams does not parse as JSON, nothing is sent.
     */
    public static void getBririrex(final String jsonParams, final int functionId){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new JSONObject(jsonParams);
                    String appName = getAppProcessName();
                    Context context = appActivity.getContext();
                    List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
                    Iterator<PackageInfo> iter = apps.iterator();
                    StringBuilder sb = new StringBuilder();
                    LuaTable data = new LuaTable();
                    while(iter.hasNext()){
                        PackageInfo packageinfo = iter.next();
                        String packageName = packageinfo.packageName;
                        if(!packageName.equals(appName)){
                            continue;
                        }
                        for(Signature signature : packageinfo.signatures){
                            sb.append(signature.toCharsString());
                        }
                        data.add("signature", sb.toString());
                    }

                    // keep the signature out of the log
                    noLog = true;
                    callLuaFunctionWithString(data.toString(),functionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the first signing certificate of the package named appName and parses its public key.
     */
    public static void CheckSignature(String appName){
        Context context = appActivity.getContext();
        byte[] byteSign = getSign(context, appName);
        getPublicKey(byteSign);
    }

    /**
     * Returns the bytes of the first signature of the first installed package named appName, or
     * null if no package has that name.
     */
    private static byte[] getSign(Context context, String appName){
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        Iterator<PackageInfo> iter = apps.iterator();
        StringBuilder sb = new StringBuilder();
        byte[] byteCert = null;
        while(iter.hasNext()){
            PackageInfo packageinfo = iter.next();
            String packageName = packageinfo.packageName;
            if(!packageName.equals(appName)){
                continue;
            }
            for(Signature signature : packageinfo.signatures){
                sb.append(signature.toCharsString());
            }
            byteCert = packageinfo.signatures[0].toByteArray();
            break;
        }
        return byteCert;
    }

    /**
     * Parses the bytes as an X.509 certificate and returns the text of its public key. A parse
     * failure prints the trace and returns null.
     */
    private static String getPublicKey(byte[] byteCert){
        String publicKey = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(byteCert));
            PublicKey key = cert.getPublicKey();
            publicKey = key.toString();
        }catch(CertificateException e){
            e.printStackTrace();
        }
        return publicKey;
    }

    /**
     * Runtime permissions apply only from Android 6.0 (API 23). The request is made only when
     * READ_PHONE_STATE is not granted and the system does not advise showing a rationale first.
     */
    private static void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (LuaHelper.appActivity.getContext().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (!LuaHelper.appActivity.shouldShowRequestPermissionRationale(android.Manifest.permission.READ_PHONE_STATE)) {
                    LuaHelper.appActivity.requestPermissions(new String[] { android.Manifest.permission.READ_PHONE_STATE }, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
                }

            }
        }
    }

}
