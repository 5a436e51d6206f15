package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here: each message that Java sends
 * to a game object is written to the log under the tag "Unity", as "Object.Method message".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Unity would call the named method on that object; this stub only logs.
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
