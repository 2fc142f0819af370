/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). No engine runs: the
 * view is an empty FrameLayout that other views can be laid over, and UnitySendMessage prints what the
 * game would receive, one line per message: "UnitySendMessage <object>.<method>(<message>)".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** The activity that runs the player; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + "." + method + "(" + message + ")");
    }

    public void resume() {
        Log.d(TAG, "resume");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged: " + hasFocus);
    }
}
