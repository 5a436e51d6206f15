package com.quicksdk;

/**
 * Stand-in for the channel SDK's callback of extended functions.
 */
public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
