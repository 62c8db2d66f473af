// Stand-in for Unity's com.unity3d.player.UnityPlayer (not the real thing): it only logs each
// message so tests can read it back from the log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String arg) {
        // Nothing reaches a GameObject, unlike Unity, which calls method on obj.
        Log.i("UnityPlayer", obj + "." + method + "(" + arg + ")");
    }
}
