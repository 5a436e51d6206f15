/*
 * Adds Unity-facing helpers on top of Info_Activity: a keep-screen-on flag, a string command
 * dispatcher, runtime permission requests and a debug log switch. AfSdk_Event parses each command
 * by prefix on the UI thread. It may set the _sSdkLog switch that SdkLog reads, or call
 * RequestPermission. That request uses the _iRightUI code, and onRequestPermissionsResult answers
 * it by sending "RightChange" to the Unity object SDKManager, which can then re-check with
 * HasRight or CanAskRight.
 */
package com.tencent.tmgp.ng.Utils;

import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import com.tencent.tmgp.ng.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class MainBaseActivity extends Info_Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only the value "1" enables SdkLog output; the default null leaves logging off.
     */
    String _sSdkLog = null; // 安卓Log开关
    public void AfSdk_Event(final String sNam) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each prefix is matched and then cut off. For example, "SetDic,sdk_log,1" drops 7
                // and then 8 characters, leaving "1" in _sSdkLog; other SetDic keys are ignored.
                if (sNam.startsWith("SetDic,")) {
                    String sN = sNam.substring(7);
                    if (sN.startsWith("sdk_log,"))
                        _sSdkLog = sN.substring(8);
                }
                else if (sNam.startsWith("AskRight,")) {
                    // Cuts the 9-character prefix, so "AskRight,a,b" passes "a,b" on to
                    // RequestPermission.
                    String sRight = sNam.substring(9);
                    RequestPermission(sRight);
                }
                else if (sNam.equals("System.exit")) {
                    System.exit(0);
                }
                else if (sNam.equals("GetMac")) {
                    // Nothing to do
                }
                else if (sNam.startsWith("SavePhoto,")) {
                    // The text after the 10-character prefix is a file path, scanned as a PNG so
                    // the media index picks it up; the completion callback does nothing.
                    String sPng = sNam.substring(10);
                    MediaScannerConnection.scanFile(MainActivity.SdkActivity, new String[] { sPng }, new String[] { "image/png" },

                            new MediaScannerConnection.OnScanCompletedListener() { public void onScanCompleted(String path, Uri uri) { } } );
                }
            }
        });

    }

    /**
     * Request code shared with onRequestPermissionsResult; only results carrying this code are
     * forwarded to Unity.
     */
    int _iRightUI = 167; // 权限请求UI
    public void RequestPermission(String sRights) {
        // Splits the list on commas, keeps only the permissions not yet granted, and asks for them
        // in one request. When all are already granted, no request is made, so no RightChange
        // message is sent.
        String[] rights = sRights.split("[,]");
        List<String> permissionNeeded = new ArrayList<String>();
        for (int i = 0; i < rights.length; i++) {
            String permission = rights[i];
            if (permission != null && ContextCompat.checkSelfPermission(MainActivity.SdkActivity.getApplicationContext(),
                    permission) != PackageManager.PERMISSION_GRANTED) {
                permissionNeeded.add(permission);
            }
        }
        if (permissionNeeded.size() > 0) {
            ActivityCompat.requestPermissions(MainActivity.SdkActivity, permissionNeeded.toArray(new String[permissionNeeded.size()])
                    , _iRightUI);
        }
    }

    protected void SdkLog(String sEvent) {
        if ("1".equals(_sSdkLog)) {
            Log.d("", "Unity.Java." + sEvent);
        }
    }

    // Does not have a quit panel
    public boolean OpenQuitPanel() {
        return false;
    }

    // Whether you are currently logged in to the official SDK
    public boolean IsSdkLogin() {
        return false;
    }
    // Check to see if you have permission
    public boolean HasRight(String sRight) {
        int iState = ContextCompat.checkSelfPermission(MainActivity.SdkActivity, sRight);
        return iState == PackageManager.PERMISSION_GRANTED;
    }

    // Have you checked that you can request permission again
    public boolean CanAskRight(String sRight) {
        // Returns the platform's rationale flag, which is true after an earlier plain denial and
        // false before any request or after a permanent denial.
        return ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.SdkActivity, sRight);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == _iRightUI) {
            // Sends only a change notice without the grant results, so the receiver must query
            // HasRight itself.
            UnityPlayer.UnitySendMessage("SDKManager", "JavaEvent", "RightChange");
        }
    }
}
