/*
 * Base of the Robolectric tests. Before each test it runs a MainActivity through create, start and
 * resume via the manifest. It also offers helpers that drain the main looper and read ShadowLog by
 * tag. Messages meant for the game are logged under the tag Unity, so unity() lists them in the
 * order they were sent.
 */
package com.tencent.tmgp.ng;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches MainActivity as the game does and reads what the game and the channel received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs what the calls posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages logged under a tag, in order. */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<String>();
        // Only the message text is kept, so assertions compare the sequence of messages and ignore
        // log level and throwables.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** What the game received, as "Object.Method message". */
    protected static List<String> unity() {
        return log("Unity");
    }
}
