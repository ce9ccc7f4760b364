/*
 * Robolectric tests of CommonUtil against the test application. Permission checks are answered by
 * the package manager for this package. The network type is driven by putting a fake active
 * connection on the shadow ConnectivityManager and a radio type on the shadow TelephonyManager,
 * then reading CommonUtil's answer as a string or as the NetWorkType enum.
 */
package com.bririrex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The permission checks and the network type table. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionChecksAskThePackageManagerForThisPackage() {
        // checkPhoneState is expected to agree with checkPermissions for READ_PHONE_STATE, while
        // CAMERA is expected to be refused.
        assertTrue(CommonUtil.checkPhoneState(app));
        assertTrue(CommonUtil.checkPermissions(app, Manifest.permission.READ_PHONE_STATE));
        assertFalse(CommonUtil.checkPermissions(app, Manifest.permission.CAMERA));
    }

    @Test
    public void networkTypeMapsTheConnectionAndTheRadio() {
        // A negative type gives no active network, expected as "NULL"; Wifi ignores the radio,
        // while a mobile connection is graded by radio: LTE gives 4G, HSPA 3G and EDGE 2G.
        assertEquals("NULL", network(-1, 0));
        assertEquals("Wifi", network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("4G", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("3G", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        assertEquals("2G", network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE));
        // NR is expected to map to UN_KNOWN; only the enum form is checked for it.
        assertEquals(CommonUtil.NetWorkType.UN_KNOWN, networkType(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR));
    }

    /**
     * Shares the shadow setup with networkType, then reads the string form from the same shadows.
     */
    private String network(int type, int radio) {
        networkType(type, radio);
        return CommonUtil.getNetwork(app);
    }

    private CommonUtil.NetWorkType networkType(int type, int radio) {
        // type < 0 sets null, no active connection; otherwise a CONNECTED, available NetworkInfo
        // of that type with subtype 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(radio);
        return CommonUtil.getNetworkType(app);
    }
}
