package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the channel SDK's init, exit and lifecycle calls, which are not rebuilt here. Init
 * answers success on the main thread, as a channel does once its init is done; exit answers as
 * the player confirming the channel's exit dialog. The lifecycle calls do nothing.
 */
public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().initNotifier.onSuccess();
            }
        });
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) { }

    public void onStart(Activity activity) { }

    public void onResume(Activity activity) { }

    public void onPause(Activity activity) { }

    public void onRestart(Activity activity) { }

    public void onStop(Activity activity) { }

    public void onDestroy(Activity activity) { }

    public void onNewIntent(Intent intent) { }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
}
