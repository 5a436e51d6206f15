package com.tencent.tmgp.ng;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends GameTest {

    @Test
    public void launchesThroughTheApplicationAndInitsTheChannel() {
        assertTrue(activity.getApplication() instanceof GameApplication);
        com.quicksdk.User.getInstance().setAccount("abc", "t0k");
        activity.AfSdk_Event("Login");
        idle();
        assertEquals(Arrays.asList("SDKManager.JavaEvent SetDic,UserID,0-abc",
                "SDKManager.JavaEvent SetDic,Sign,t0k|0", "SDKManager.JavaEvent LoginSuccess"), unity());
    }
}
