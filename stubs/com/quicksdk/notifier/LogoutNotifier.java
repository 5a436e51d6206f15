package com.quicksdk.notifier;

/**
 * Stand-in for the channel SDK's notifier of logout.
 */
public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
