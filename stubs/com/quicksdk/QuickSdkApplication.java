package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for the channel SDK's application, which is not rebuilt here: each start of the
 * application is a new process to the channel, so it begins with no settings.
 */
public class QuickSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QuickSDK.instance = null;
        User.instance = null;
        Payment.instance = null;
        Extend.instance = null;
    }
}
