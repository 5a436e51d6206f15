package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Stand-in for the channel SDK's entry point, which is not rebuilt here: it holds the notifiers
 * that the game registers, through which Sdk, User and Payment answer.
 */
public class QuickSDK {
    static QuickSDK instance;

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;
    private boolean showExitDialog;

    public static QuickSDK getInstance() {
        if (instance == null) instance = new QuickSDK();
        return instance;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) { initNotifier = notifier; return this; }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) { loginNotifier = notifier; return this; }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) { logoutNotifier = notifier; return this; }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) { switchAccountNotifier = notifier; return this; }

    public QuickSDK setPayNotifier(PayNotifier notifier) { payNotifier = notifier; return this; }

    public QuickSDK setExitNotifier(ExitNotifier notifier) { exitNotifier = notifier; return this; }

    public QuickSDK setIsLandScape(boolean isLandScape) { return this; }

    /** The channel's own account-switch panel answers through this notifier. */
    public SwitchAccountNotifier getSwitchAccountNotifier() { return switchAccountNotifier; }

    public boolean isShowExitDialog() { return showExitDialog; }

    /** A test's own call: whether the channel has an exit dialog of its own. */
    public void setShowExitDialog(boolean show) { showExitDialog = show; }
}
