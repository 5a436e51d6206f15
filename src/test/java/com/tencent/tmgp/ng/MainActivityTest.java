/*
 * Checks that the manifest starts MainActivity under GameApplication, and that the channel can
 * sign in right after setup() without an idle.
 */
package com.tencent.tmgp.ng;

import com.quicksdk.User;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends GameTest {

    @Test
    public void launchesThroughTheApplicationAndInitsTheChannel() {
        assertTrue(activity.getApplication() instanceof GameApplication);
        User.getInstance().setAccount("abc", "t0k");
        activity.AfSdk_Event("Login");
        assertTrue(unity().contains("SDKManager.JavaEvent LoginSuccess"));
    }
}
