package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's notifier of its init.
 */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
