package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the channel's billing, which is not rebuilt here: it writes each order to the log
 * under the tag "QuickSDK" and answers unpaid, unless a test's own call set it to pay.
 */
public class Payment {
    static Payment instance;
    private boolean paid;
    private int orders;

    public static Payment getInstance() {
        if (instance == null) instance = new Payment();
        return instance;
    }

    /** A test's own call: whether the player pays. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "pay " + orderInfo + " role " + roleInfo);
        if (paid)
            QuickSDK.getInstance().payNotifier.onSuccess("SDK" + (++orders), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        else
            QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
