/*
 * Checks how AfSdk_Event's commands drive the channel's login, logout, switch, payment, role
 * report and exit. It also checks what the game hears back. The channel answers from state the
 * test sets on its singletons, which start empty with each launched application, and it logs its
 * own calls under the tag QuickSDK. ROLE holds the leading fields that Pay and RoleInfo share.
 */
package com.tencent.tmgp.ng;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SdkJobsTest extends GameTest {
    /**
     * Server id, server name, role name, role id, level and VIP level. The trailing comma lets the
     * next field be appended directly.
     */
    private static final String ROLE = "s1,Server 1,Hero,r9,30,2,";

    @Test
    public void loginSendsUserIdSignAndSuccess() {
        // With channel type 24 and account abc, the user id becomes 24-abc and the sign becomes
        // the token followed by |24. LoginSuccess comes after both SetDic messages, and no
        // extended function is called when none is supported.
        User.getInstance().setAccount("abc", "t0k");
        Extend.getInstance().setChannelType(24);
        activity.AfSdk_Event("Login");
        idle();
        assertEquals(Arrays.asList("SDKManager.JavaEvent SetDic,UserID,24-abc",
                "SDKManager.JavaEvent SetDic,Sign,t0k|24", "SDKManager.JavaEvent LoginSuccess"), unity());
        assertEquals(Collections.emptyList(), log("QuickSDK"));
        assertTrue(activity.IsSdkLogin());
    }

    @Test
    public void loginUsesTheConfiguredChannelAndChecksRealNameWhereSupported() {
        User.getInstance().setAccount("abc", "t0k");
        // A channel name in the extras config takes the type's place in the prefix, giving
        // yyb-abc. A supported function 105 is called during login.
        Extend.getInstance().setExtrasConfig("channel", "yyb");
        Extend.getInstance().setFunctionSupported(105);
        activity.AfSdk_Event("Login");
        idle();
        assertEquals("SDKManager.JavaEvent SetDic,UserID,yyb-abc", unity().get(0));
        assertEquals(Collections.singletonList("callFunction 105"), log("QuickSDK"));
    }

    @Test
    public void loginBeforeInitOpensOnceInitSucceeds() {
        User.getInstance().setAccount("abc", "t0k");
        // create() only. Login arrives before the channel's init has answered, so nothing reaches
        // the game yet. Once init succeeds, LoginSuccess is expected exactly once, even though
        // init is called again here.
        MainActivity early = Robolectric.buildActivity(MainActivity.class).create().get();
        early.AfSdk_Event("Login");
        assertEquals(Collections.emptyList(), unity());
        idle();
        Sdk.getInstance().init(early, "", "");
        idle();
        assertEquals(1, Collections.frequency(unity(), "SDKManager.JavaEvent LoginSuccess"));
    }

    @Test
    public void failedLoginSendsNothing() {
        // No account was set, so the channel's login fails and the game gets no message at all,
        // not even a failure.
        activity.AfSdk_Event("Login");
        idle();
        assertEquals(Collections.emptyList(), unity());
    }

    @Test
    public void logoutSwitchAndChannelSwitch() {
        // Logout and SwitchAccount each send LogoutCallBack. The switch completes when the
        // channel's panel answers through the switch-account notifier. That answer gives the same
        // UserID and Sign pair as a login, with type 0, followed by SwitchSuccess.
        activity.AfSdk_Event("Logout");
        activity.AfSdk_Event("SwitchAccount");
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("def", "k2"));
        assertEquals(Arrays.asList("SDKManager.JavaEvent LogoutCallBack", "SDKManager.JavaEvent LogoutCallBack",
                "SDKManager.JavaEvent SetDic,UserID,0-def", "SDKManager.JavaEvent SetDic,Sign,k2|0",
                "SDKManager.JavaEvent SwitchSuccess"), unity());
    }

    @Test
    public void payHandsTheOrderToTheChannelAndFailsUnpaid() {
        // After ROLE come balance, guild, order id, goods name, a field that does not appear in
        // the order (x), amount, goods id and extras. The goods name is reused as the description,
        // the count is 1, and the role's create time is 0. Unpaid, the channel fails and the game
        // hears PayFailed.
        activity.AfSdk_Event("Pay," + ROLE + "500,guild,cp-7,Gem,x,6,g60,ext");
        assertEquals(Collections.singletonList("pay {cpOrderID=cp-7, goodsName=Gem, goodsDesc=Gem, count=1, amount=6, "
                + "goodsID=g60, extrasParams=ext} role {serverID=s1, serverName=Server 1, gameRoleName=Hero, gameRoleID=r9, "
                + "gameUserLevel=30, vipLevel=2, gameBalance=500, partyName=guild, roleCreateTime=0}"), log("QuickSDK"));
        assertEquals(Collections.singletonList("SDKManager.JavaEvent PayFailed"), unity());
    }

    @Test
    public void paySucceedsWhenPaid() {
        // The channel reports the order as paid, which reaches the game as PaySuccess.
        Payment.getInstance().setPaid(true);
        activity.AfSdk_Event("Pay," + ROLE + "500,guild,cp-7,Gem,x,6,g60,ext");
        assertEquals(Collections.singletonList("SDKManager.JavaEvent PaySuccess"), unity());
    }

    @Test
    public void roleReportByEvent() {
        // After ROLE comes the create time, then the report kind: 2 reports a created role, 3 an
        // update, and 1 reports nothing, so two log lines come out. Balance and power come from
        // later fields, and a, b and c do not appear. partyName and partyId are 0 and the friend
        // list is 无 in every report.
        activity.AfSdk_Event("RoleInfo," + ROLE + "1700000000,2,500,a,b,c,9000");
        activity.AfSdk_Event("RoleInfo," + ROLE + "1700000000,3,500,a,b,c,9000");
        activity.AfSdk_Event("RoleInfo," + ROLE + "1700000000,1,500,a,b,c,9000");
        String role = "setGameRoleInfo {serverID=s1, serverName=Server 1, gameRoleName=Hero, gameRoleID=r9, gameBalance=500, "
                + "vipLevel=2, gameUserLevel=30, partyName=0, roleCreateTime=1700000000, gameRolePower=9000, partyId=0, "
                + "gameRoleGender=, partyRoleId=0, partyRoleName=, professionId=0, profession=, friendlist=无}";
        assertEquals(Arrays.asList(role + " create=true", role + " create=false"), log("QuickSDK"));
    }

    @Test
    public void quitShowsTheGamePanelOrRunsTheChannelExit() {
        // While the channel has no exit dialog of its own, QuitUI is passed to the game and the
        // activity stays. Once the channel has one, the channel's exit runs and the activity
        // finishes.
        assertTrue(activity.OpenQuitPanel());
        activity.AfSdk_Event("QuitUI");
        assertEquals(Collections.singletonList("SDKManager.JavaEvent QuitUI"), unity());
        assertFalse(activity.isFinishing());
        QuickSDK.getInstance().setShowExitDialog(true);
        activity.AfSdk_Event("QuitUI");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugLogOnlyAfterItIsSwitchedOn() {
        // Nothing logs under the empty tag until SetDic,sdk_log,1, which is itself logged. Every
        // later command is then logged with the prefix Unity.Java.MainActivity.AfSdk_Event:, and
        // none of this reaches the game.
        activity.AfSdk_Event("Unknown");
        assertEquals(Collections.emptyList(), log(""));
        activity.AfSdk_Event("SetDic,sdk_log,1");
        activity.AfSdk_Event("Unknown");
        assertEquals(Arrays.asList("Unity.Java.MainActivity.AfSdk_Event:SetDic,sdk_log,1",
                "Unity.Java.MainActivity.AfSdk_Event:Unknown"), log(""));
        assertEquals(Collections.emptyList(), unity());
    }
}
