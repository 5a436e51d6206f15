/*
 * Runs MainActivity from the command line for manual trials, driving its public methods the way
 * the game would and printing the results.
 */
package com.tencent.tmgp.ng;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example. Unity is the host that launches MainActivity and calls its public methods by
 * name; it can't be had here, so this does its part: it launches MainActivity through the
 * manifest, makes the calls given in -Dunity.calls ("Method arg arg;Method ..."), idling the main
 * looper after each, and prints each call's return value and every log line.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty property still yields one empty call. Its name matches no method, so nothing
        // runs.
        for (String call : System.getProperty("unity.calls", "").split(";")) {
            // Words are split on single spaces, so an argument cannot contain a space, and two
            // spaces in a row give an empty argument.
            String[] words = call.trim().split(" ");
            for (Method method : MainActivity.class.getMethods()) {
                // Every public overload with the matching argument count is invoked, not only the
                // first, and each call is followed by its own idle.
                if (!method.getName().equals(words[0]) || method.getParameterCount() != words.length - 1) continue;
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++)
                    args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
                System.out.println(call.trim() + " -> " + method.invoke(activity, args));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
