package com.cs.csgamesdk.widget;

import android.content.Context;

import com.cs.csgamesdk.widget.Float.FloatBallMgr;

/**
 * Shows and hides the float ball. One ball at a time: showFloatMenu does nothing while a ball is
 * shown, and hideFloatMenu does nothing when none is.
 */
public class FloatMenuManager {

    private static FloatMenuManager sInstance;

    private FloatBallMgr mFloatBallMgr;

    private FloatMenuManager() {
    }

    public static FloatMenuManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatMenuManager();
        }
        return sInstance;
    }

    /**
     * context must lead to an Activity: the ball is added to that activity's window.
     */
    public void showFloatMenu(Context context) {
        if (mFloatBallMgr != null) {
            return;
        }
        // The Context constructor finds the Activity and calls initFloatBall.
        mFloatBallMgr = new FloatBallMgr(context);
    }

    public void hideFloatMenu() {
        if (mFloatBallMgr == null) {
            return;
        }
        mFloatBallMgr.removeFloatball();
        mFloatBallMgr = null;
    }
}
