package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view. The engine is not here: this view holds one
 * SurfaceView where the engine would render, keeps the paused state, and writes each message the
 * Java side sends to the game's scripts to the log under the tag "Unity".
 */
public class UnityPlayer extends FrameLayout {

    /** The activity that created the newest player, as the game's scripts see it. */
    public static Activity currentActivity;

    private static final String TAG = "Unity";

    private final Bundle settings = new Bundle();
    private boolean paused = true;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        // The engine's render surface takes focus (and with it the keys), as the engine's own does.
        SurfaceView surface = new SurfaceView(activity);
        surface.setFocusable(true);
        surface.setFocusableInTouchMode(true);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Logs what the engine would hand to {@code method} on the game object {@code obj}.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i(TAG, obj + "." + method + "(" + msg + ")");
    }

    /** The player's settings; empty here, so callers use their defaults. */
    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor) {
        // Nothing starts here and trueColor is ignored, unlike the engine's init.
        Log.d(TAG, "init(gles_mode " + glesMode + ")");
    }

    public View getView() {
        return this;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void quit() {
        paused = true;
        Log.d(TAG, "quit()");
    }

    public void configurationChanged(Configuration configuration) {
        Log.d(TAG, "configurationChanged(" + configuration.orientation + ")");
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged(" + hasFocus + ")");
    }
}
