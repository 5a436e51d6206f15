package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the channel's settings and extended functions, which are not rebuilt here: it holds
 * nothing unless a test's own call sets it; a function called is written to the log under the tag
 * "QuickSDK" and answers success.
 */
public class Extend {
    static Extend instance;
    private int channelType;
    private final Map<String, String> extrasConfig = new HashMap<String, String>();
    private final Set<Integer> functions = new HashSet<Integer>();

    public static Extend getInstance() {
        if (instance == null) instance = new Extend();
        return instance;
    }

    public String getExtrasConfig(String key) {
        return extrasConfig.get(key);
    }

    public int getChannelType() {
        return channelType;
    }

    public boolean isFunctionSupported(int function) {
        return functions.contains(function);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int function, BaseCallBack callBack) {
        Log.i("QuickSDK", "callFunction " + function);
        callBack.onSuccess();
    }

    /** A test's own call: a setting of the channel's package. */
    public void setExtrasConfig(String key, String value) {
        extrasConfig.put(key, value);
    }

    /** A test's own call: the channel's type. */
    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    /** A test's own call: an extended function that the channel supports. */
    public void setFunctionSupported(int function) {
        functions.add(function);
    }
}
