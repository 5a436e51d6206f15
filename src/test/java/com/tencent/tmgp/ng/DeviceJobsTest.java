/*
 * Checks MainActivity's device and system queries under Robolectric. Each test first sets shadows
 * to a known state: permissions, Build fields, Wi-Fi, telephony, connectivity, the media scanner,
 * package features or window insets. It then calls the activity directly, or through AfSdk_Event's
 * comma-separated command string, and compares the answer, what was started or what reached the
 * game. The launched activity, the idle helper and the unity helper come from GameTest, so work
 * the activity posts to the main looper runs only when a test idles. Tests that need a different
 * notch answer build a new MainActivity, because one instance keeps its first GetLiuHai result.
 */
package com.tencent.tmgp.ng;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collections;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceJobsTest extends GameTest {
    /**
     * The package feature the notch test turns on and off while Build's manufacturer is OPPO.
     */
    private static final String OPPO_NOTCH = "com.oppo.feature.screen.heteromorphism";

    @Test
    public void askRightRequestsOnlyWhatIsMissingAndReportsTheAnswer() {
        // Only READ_PHONE_STATE is granted beforehand, so the request that follows should carry
        // just the other permission.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE);
        activity.AfSdk_Event("AskRight," + READ_PHONE_STATE + "," + WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric records the request but never answers it, so the test feeds request code 167
        // back into onRequestPermissionsResult by hand.
        assertEquals(167, request.requestCode);
        assertArrayEquals(new String[] { WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
        activity.onRequestPermissionsResult(167, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
        // The grant reaches the game as the single message RightChange rather than per-permission
        // results, so the game has to ask HasRight afterwards.
        assertEquals(Collections.singletonList("SDKManager.JavaEvent RightChange"), unity());

        // HasRight reads the package manager's grants, which the hand-fed result above did not
        // change, so WRITE_EXTERNAL_STORAGE still reads as denied.
        assertTrue(activity.HasRight(READ_PHONE_STATE));
        assertFalse(activity.HasRight(WRITE_EXTERNAL_STORAGE));
        // CanAskRight follows shouldShowRequestPermissionRationale. It is true only where that
        // flag is set, which here excludes even the granted READ_PHONE_STATE.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        assertTrue(activity.CanAskRight(WRITE_EXTERNAL_STORAGE));
        assertFalse(activity.CanAskRight(READ_PHONE_STATE));
    }

    @Test
    public void savePhotoHandsThePathToTheMediaScanner() {
        // The command's only argument is the path. A .png path is expected to produce exactly one
        // scan, typed image/png.
        activity.AfSdk_Event("SavePhoto,/sdcard/x.png");
        assertEquals(Collections.singleton("/sdcard/x.png"), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(Collections.singleton("image/png"), ShadowMediaScannerConnection.getSavedMimeTypes());
    }

    @Test
    public void deviceInfo() throws Exception {
        // Every source is set before the calls: the model, the connection's MAC address, and a GSM
        // signal with RSSI -89 beside empty cells of the other kinds.
        ShadowBuild.setModel("NG-1");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(new SignalStrength(
                new CellSignalStrengthCdma(), CellSignalStrengthGsmBuilder.newBuilder().setRssi(-89).build(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        // The expected size comes from the first line of /proc/meminfo. A line "MemTotal:  8000000
        // kB" splits on whitespace into MemTotal:, 8000000 and kB, and index 1 gives 8000000.
        // getPhoneMemorySize must return that figure divided by 1024 in whole units, here 7812.
        String memTotal;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            memTotal = reader.readLine().trim().split("\\s+")[1];
        }

        assertEquals("NG-1", activity.getModel());
        assertEquals("02:11:22:33:44:55", activity.getMac());
        assertEquals(Integer.parseInt(memTotal) / 1024, activity.getPhoneMemorySize());
        assertEquals("1.0", activity.GetVersion());
        // 12 is the GSM ASU of -89 dBm, (-89 + 113) / 2 = 12, which is the count this expects.
        assertEquals(12, activity.GetSignalNum());
    }

    @Test
    public void netTypeIsWifiOnlyOnWifi() {
        // GetNetType only tells Wi-Fi from everything else. A mobile network and no active network
        // both answer carrier, so a caller cannot use it to tell offline from mobile.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals("wifi", activity.GetNetType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        assertEquals("carrier", activity.GetNetType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("carrier", activity.GetNetType());
    }

    @Test
    public void powerIsTheBatteryChargeLevel() {
        // The battery level arrives as an ACTION_BATTERY_CHANGED broadcast, and idle lets the
        // activity's receiver run before GetPower reads it. Only the raw level 57 is expected
        // back, not the health extra.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("health", 2));
        idle();
        assertEquals(57, activity.GetPower());
    }

    @Test
    public void loadByteGivesTheAssetOrNull() {
        // The asset's bytes come back whole, trailing newline included. A name with no asset gives
        // null rather than an exception.
        assertEquals("hello asset\n", new String(activity.loadByte("hello.txt")));
        assertNull(activity.loadByte("missing.txt"));
    }

    @Test
    public void installApkViewsTheFileAsAPackageInANewTask() {
        activity.installApk("/sdcard/ng.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("file:///sdcard/ng.apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void liuHaiProbesOnceByMaker() {
        // With manufacturer OPPO and the feature present the notch height is 64. Turning the
        // feature off and idling does not change it, because the first answer is kept. The same
        // activity reports full screen and all-zero safe insets.
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature(OPPO_NOTCH, true);
        assertEquals(64, activity.GetLiuHai());
        shadowOf(activity.getPackageManager()).setSystemFeature(OPPO_NOTCH, false);
        idle();
        assertEquals(64, activity.GetLiuHai());
        assertTrue(activity.IsFullScreen());
        assertEquals("0,0,0,0", activity.GetSafeInsets());

        // A new instance probes again and, with the feature now off, answers 0.
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, plain.GetLiuHai());

        // For samsung the expected value is the system status_bar_height dimension, so this
        // maker's answer follows the status bar rather than a feature check.
        ShadowBuild.setManufacturer("samsung");
        MainActivity samsung = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(samsung.getResources().getDimensionPixelSize(com.android.internal.R.dimen.status_bar_height), samsung.GetLiuHai());
    }

    @Test
    public void googleProbeGives64OnlyForACutoutWithBounds() {
        // A cutout with a top bound, the box (500,0)-(600,64), gives 64. The same 64-pixel top
        // inset with no top bound gives 0, so only a cutout that reports a bounding rect counts.
        giveCutout(activity, new Rect(500, 0, 600, 64));
        assertEquals(64, activity.GetLiuHai());

        MainActivity noBounds = Robolectric.buildActivity(MainActivity.class).setup().get();
        giveCutout(noBounds, null);
        assertEquals(0, noBounds.GetLiuHai());
    }

    /** Plays the window manager reporting a display cutout to the activity's window. */
    private static void giveCutout(MainActivity target, Rect boundTop) {
        // Works on the activity's own ViewRootImpl, so the decor view must already be attached,
        // which setup() at launch ensures. The current state is copied, given a cutout with a
        // 64-pixel top inset and the given top bound, and pushed back through onStateChanged. Idle
        // then lets the inset dispatch reach the activity.
        ViewRootImpl root = target.getWindow().getDecorView().getViewRootImpl();
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 64, 0, 0), null, boundTop, null, null));
        root.getInsetsController().onStateChanged(state);
        idle();
    }
}
