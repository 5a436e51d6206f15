/*
 * Adds device queries on top of LiuHai_Activity. onCreate keeps the screen on and registers a
 * battery broadcast receiver and a signal-strength listener, which store their latest readings in
 * _power and _signalNum. GetPower and GetSignalNum just return those cached values, and onDestroy
 * unregisters both sources. The remaining methods query the system, the asset manager or /proc
 * each time they are called.
 */
package com.tencent.tmgp.ng.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

/**
 * 定制Activity扩展，提供电量、信号、内存、版本、网络类型等Android环境信息给Unity调用。
 */

public class Info_Activity extends LiuHai_Activity {

    protected AssetManager _assetManager;
    /**
     * Raw level extra from the latest ACTION_BATTERY_CHANGED broadcast; 0 until the first
     * broadcast arrives, -1 if a broadcast lacked the extra.
     */
    protected int _power;
    /**
     * Latest getGsmSignalStrength value; 0 until the first callback.
     */
    protected int _signalNum;
    protected BroadcastReceiver _powerReceiver;
    protected PhoneStateListener _signalListener;


    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        _assetManager = getAssets();

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current level right after
        // registering instead of waiting for the next change.
        registerReceiver(_powerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "level" extra is the battery's charge level; -1 if the extra is absent.
                _power = intent.getIntExtra("level", -1);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        final TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The listener is kept in a field so onDestroy can stop it with LISTEN_NONE.
        telManager.listen(_signalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {

                _signalNum = signalStrength.getGsmSignalStrength();
                super.onSignalStrengthsChanged(signalStrength);
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate registered, so that nothing keeps the destroyed activity.
        unregisterReceiver(_powerReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(_signalListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    public String getMac() {
        WifiManager wifi = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public String getModel() {
        return Build.MODEL;
    }

    public byte[] loadByte(String fileName) {
        InputStream is = null;
        try {
            is = _assetManager.open(fileName);
        } catch (IOException e) {
            Log.e("unity", e.getMessage());
            // The asset cannot be opened: after the logged error there are no bytes to give.
            return null;
        }
        // readtextbytes reads to the end and closes the stream.
        return readtextbytes(is);
    }

    private byte[] readtextbytes(InputStream is) {
        // Copies in 1024-byte chunks, so a 2500-byte asset takes reads of 1024, 1024 and 452
        // before read returns -1; if a read throws, the bytes gathered so far are returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.close();
            is.close();
        } catch (IOException e) {
        }
        return baos.toByteArray();
    }

    public int getPhoneMemorySize() {
        int nTotal = 0;
        String path = "/proc/meminfo";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            // Keeps the text from "MemTotal:" on the first line, strips all non-digits and divides
            // the kB figure by 1024, so "MemTotal: 3882456 kB" gives 3791 MB; an IOException
            // leaves 0.
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            nTotal = Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nTotal;
    }

    public String GetVersion() {
        PackageManager packageManager = getPackageManager();
        // sVer stays empty when the package lookup throws.
        String sAPK = "";
        String sVer = "";
        try {

            sAPK = getPackageName();

            PackageInfo packInfo = packageManager.getPackageInfo(sAPK, 0);
            sVer = packInfo.versionName;

        } catch (Exception e) {

            e.printStackTrace(); // Print the error to the output stream
        }
        return sVer;
    }

    public int GetPower() {
        return _power;
    }


    public int GetSignalNum() {

        return _signalNum;
    }


    private Uri _selPhoto;

    public void installApk(String apkPath) {

        File apkFile = new File(apkPath);
        Intent intentApk = new Intent();
        // NEW_TASK with ACTION_VIEW and the package-archive MIME type asks the system to open the
        // file for installation.
        intentApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentApk.setAction(Intent.ACTION_VIEW);
        intentApk.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");

        startActivity(intentApk);
    }


    /**
     * 获得网络类型
     */
    public String GetNetType(){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // Any state other than an active Wi-Fi network, including no network at all, gives
        // "carrier".
        if( info!=null && info.getType() == ConnectivityManager.TYPE_WIFI ) {

            return "wifi";
        }
        else
            return "carrier";

    }


}
