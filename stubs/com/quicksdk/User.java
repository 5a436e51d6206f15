package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the channel's sign-in, which is not rebuilt here: login signs in the account that a
 * test's own call gave it, and fails with none; the role report is written to the log under the
 * tag "QuickSDK".
 */
public class User {
    static User instance;
    private UserInfo account;

    public static User getInstance() {
        if (instance == null) instance = new User();
        return instance;
    }

    /** A test's own call: the account that the channel signs in. */
    public void setAccount(String uid, String token) {
        account = new UserInfo(uid, token);
    }

    public void login(Activity activity) {
        if (account != null) QuickSDK.getInstance().loginNotifier.onSuccess(account);
        else QuickSDK.getInstance().loginNotifier.onFailed("no account", "");
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("QuickSDK", "setGameRoleInfo " + roleInfo + " create=" + isCreateRole);
    }
}
