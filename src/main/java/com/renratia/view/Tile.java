/*
 * Base for an ImageView tile shown over the current Unity activity, with spring fields that
 * subclasses may use. The constructor registers a lifecycle listener on a RenraTiaNativeActivity,
 * which keeps activityIsAlive current and drops the tile and activity references on destroy.
 * Helpers find the container that holds the tile, test whether it is visible, and log a single
 * line describing its state and the screen size.
 */
package com.renratia.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.renratia.Logging;
import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.utils.ViewUtil;
import com.unity3d.player.UnityPlayer;

public class Tile {
    protected ImageView tile;
    protected Spring spring;
    protected SpringSystem springSystem;
    protected Activity activity;
    /**
     * Stays true for the tile's whole life when no listener could be registered.
     */
    protected Boolean activityIsAlive = true;

    /**
     * The lifecycle is tracked only when the current activity is a RenraTiaNativeActivity;
     * otherwise activityIsAlive stays true.
     */
    public Tile() {
        if (UnityPlayer.currentActivity instanceof RenraTiaNativeActivity) {
            ((RenraTiaNativeActivity) UnityPlayer.currentActivity).addLifecycleEventListener(new RenraTiaNativeActivity.LifecycleEventListener() {
                @Override
                public void onActivityResume() {
                    activityIsAlive = true;
                }

                @Override
                public void onActivityPause() {
                    activityIsAlive = false;
                }

                @Override
                public void onActivityDestroy() {
                    activityIsAlive = false;
                    // Releasing both references keeps this tile from holding the destroyed
                    // activity and its view.
                    tile = null;
                    activity = null;
                }
            });
        } else {
            Logging.log(this.getClass().getSimpleName(), "Failed to set LifeCycleEventListener for Activity. Class name: " + UnityPlayer.currentActivity.getClass().getSimpleName());
        }

    }

    /**
     * Finds the first non-group view under the content view and returns its parent, the innermost
     * group holding it. The activity field must be set before this is called.
     */
    protected ViewGroup getRootContainer() {
        return (ViewGroup) ViewUtil.getLeafView(activity.findViewById(android.R.id.content)).getParent();
    }

    protected void logState(String tag) {
        final String activityIsAliveStr = activityIsAlive ? "true" : "false";
        final String tileIsNotNull = (tile != null) ? "exists" : "null";
        final String isVisibleStr = (!tileIsVisible()) ? "false" : "true";

        StringBuilder logString =
                new StringBuilder(String.format("Activity is alive: %s, tile: %s, isVisible: %s, ",
                        activityIsAliveStr, tileIsNotNull, isVisibleStr));

        // Reports the cached size from the first getScreenDimension call, not the current one.
        logString.append(String.format("ScreenDimension x: %s, y: %s",
                ViewUtil.getScreenDimension(UnityPlayer.currentActivity).x,
                ViewUtil.getScreenDimension(UnityPlayer.currentActivity).y));

        if (tile != null) {
            float positionX = tile.getX();
            float positionY = tile.getY();
            int height = tile.getHeight();
            int width = tile.getWidth();
            boolean isVisible = tile.getVisibility() == View.VISIBLE;
            float alpha = tile.getAlpha();

            logString.append(String.format("Tile x: %s, y: %s, h: %s, w: %s, visible: %s, alpha: %s",
                    positionX, positionY, height, width, isVisible, alpha));
        } else {
            logString.append("Tile is null.");
        }

        Logging.log(tag, logString.toString());
    }

    /**
     * Short-circuits, so a null tile gives false without touching the activity. Otherwise the
     * tile's y, relative to its parent, is compared with the container's bottom edge in screen
     * coordinates. For a container at top 72 with height 1848, the bound is 1920: a tile y of 1900
     * counts as visible and 1920 does not.
     */
    protected Boolean tileIsVisible() {
        return (tile != null &&
                tile.getVisibility() == View.VISIBLE &&
                tile.getY() < ViewUtil.getViewDimension(getRootContainer()).y);
    }
}
