/*
 * Static helpers that read device facts from Android system services: permission state, the secure
 * Android ID, the Wi-Fi MAC, screen size and density, the SIM operator and the current network
 * kind. Network detection runs in two steps. getConnectedTypeINT reads the active connection type
 * from ConnectivityManager, and getNetworkType maps it to a NetWorkType, asking TelephonyManager
 * for the radio technology only when the connection is mobile. getNetwork then turns the enum into
 * a display label. No state is kept, and every call queries the services afresh.
 */
package com.bririrex.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class CommonUtil {

    /**
     * Coarse connection category. value carries a numeric code per category, with -1 for anything
     * not recognised.
     */
    public enum NetWorkType{
        UN_KNOWN(-1),
        WIFI(1),
        NET_2_G(2),
        NET_3_G(3),
        NET_4_G(4);
        public int value;
        NetWorkType(int param) { this.value = param; }
    }

    /**
     * 检测Android系统权限是否开启
     *
     * @param permission 需要验证的权限
     */
    public static boolean checkPermissions(Context context, String permission) {
        // The check is made against this app's own package name, so it tells whether this app
        // holds the permission.
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceID(Context context) {
        // Reads the per-device ANDROID_ID string from secure settings; no permission is checked
        // here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取wifi的mac地址
     */
    public static String getMacID(Context context) {
        // "unknow" is returned only when getConnectionInfo yields null. Otherwise the address from
        // WifiInfo is returned as is, which may be null.
        String mac = "unknow";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            mac = info.getMacAddress();
            if (mac == null) {
                Log.e("SDKHelper", "mac:" + "0000000");
            }
            Log.d("SDKHelper", "mac:" + mac);
        }
        return mac;
    }

    /**
     * 获取手机分辨率
     */
    public static String getResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width comes first, then height, in pixels, e.g. "1080x1920" for a portrait display of
        // that size.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 检查READ_PHONE_STATE权限
     */
    public static boolean checkPhoneState(Context context) {
        boolean result = false;
        PackageManager manager = context.getPackageManager();
        // Same test as checkPermissions, with the permission name fixed to READ_PHONE_STATE.
        if (manager.checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    //获取电信运营商
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC+MNC digits. Appending "" turns a null result into the text
        // "null" rather than a null reference.
        return tm.getSimOperator() + "";
    }

    //获取当前网络类型
    public static String getNetwork(Context context) {
        // Every NetWorkType constant has its own case, so the result is always one of NULL, Wifi,
        // 2G, 3G or 4G. UN_KNOWN maps to the text "NULL", not to a null reference.
        String network = "";
        NetWorkType type = getNetworkType(context);
        switch (type) {
        case UN_KNOWN:
        {
            network = "NULL";
            break;
        }
        case WIFI:
        {
            network = "Wifi";
            break;
        }
        case NET_2_G:
        {
            network = "2G";
            break;
        }
        case NET_3_G:
        {
            network = "3G";
            break;
        }
        case NET_4_G:
        {
            network = "4G";
            break;
        }
        }
        return network;
    }

    // 获取手机分辨率密度
    public static float getDensity(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // density is the dp-to-pixel scale, dpi divided by 160, e.g. 3.0 on a 480 dpi screen.
        return dm.density;
    }

    //=======获取网络类型相关方法================================================

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static int getConnectedTypeINT(Context context) {
        NetworkInfo net = getConnectivityManager(context).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active connection. That case is
        // reported as -1, which getNetworkType maps to UN_KNOWN.
        return net != null ? net.getType() : -1;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Maps the active connection to a NetWorkType. Only Wi-Fi and the mobile connection types get
     * specific values. Bluetooth, dummy, ethernet, VPN, WiMAX, -1 and any unlisted type all
     * collapse to UN_KNOWN.
     */
    public static NetWorkType getNetworkType(Context context) {
        NetWorkType netWorkType = NetWorkType.UN_KNOWN;
        switch (getConnectedTypeINT(context)) {
        case -1:
            netWorkType = NetWorkType.UN_KNOWN;
            break;
        case ConnectivityManager.TYPE_BLUETOOTH:
            netWorkType = NetWorkType.UN_KNOWN;
            break;
        case ConnectivityManager.TYPE_DUMMY:
            netWorkType = NetWorkType.UN_KNOWN;
            break;
        case ConnectivityManager.TYPE_ETHERNET:
            netWorkType = NetWorkType.UN_KNOWN;
            break;
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
            // For mobile connections the radio technology decides the generation. For example,
            // EDGE gives NET_2_G, HSPAP gives NET_3_G and LTE gives NET_4_G, while any code not
            // listed falls to UN_KNOWN.
            int networkType = getTelephonyManager(context).getNetworkType();
            switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                netWorkType = NetWorkType.NET_2_G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netWorkType = NetWorkType.NET_3_G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netWorkType = NetWorkType.NET_4_G;
                break;
            default:
                netWorkType = NetWorkType.UN_KNOWN;
            }
            break;
        case ConnectivityManager.TYPE_VPN:
            netWorkType = NetWorkType.UN_KNOWN;
            break;
        case ConnectivityManager.TYPE_WIFI:
            netWorkType = NetWorkType.WIFI;
            break;
        case ConnectivityManager.TYPE_WIMAX:
            netWorkType = NetWorkType.UN_KNOWN;
            break;
        default:
            netWorkType = NetWorkType.UN_KNOWN;
            break;
        }
        return netWorkType;
    }
}
