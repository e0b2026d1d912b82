/*
 * Static helpers for Android views and the display. They find the first non-group view in a
 * hierarchy, cache the real screen size, and work out the screen orientation from rotation and
 * metrics, with a readable name for logging. They also give a view's bottom-right corner on screen
 * and queue work on the main thread. The screen size is kept in a static field after the first
 * call and is shared by every caller.
 */
package com.renratia.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.renratia.Logging;

public class ViewUtil {
    private static final String TAG = ViewUtil.class.getSimpleName();
    /**
     * Assigned only on the first getScreenDimension call and never reset, so it keeps the size, in
     * the orientation, that the display had at that moment.
     */
    private static Point screenDimensions;

    /**
     * Depth-first and pre-order, it returns the first view that is not a ViewGroup, always trying
     * the first child first. An empty group gives null, so the search moves on to the next
     * sibling. A non-group argument is returned as is.
     */
    public static View getLeafView(View parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View result = getLeafView(viewGroup.getChildAt(i));
                if (result != null) {
                    return result;
                }
            }
            // No child subtree held a non-group view, for example when every branch ends in an
            // empty group.
            return null;
        } else {
            Logging.log(TAG, "Found leaf view");
            return parent;
        }
    }

    /**
     * The activity is read only on the first call; later calls return the cached Point whatever
     * activity is passed.
     */
    public static Point getScreenDimension(Activity activity) {
        if (screenDimensions == null) {
            final Display display = activity.getWindowManager().getDefaultDisplay();
            screenDimensions = new Point();
            // getRealSize reports the full display size without subtracting system decoration such
            // as the navigation bar.
            display.getRealSize(screenDimensions);
        }

        return screenDimensions;
    }

    /**
     * Decides which rotation is the device's natural one. The first branch covers naturally
     * portrait devices, which are tall at 0/180 and wide at 90/270. Anything else is treated as
     * naturally landscape, so each rotation maps to an orientation shifted by a quarter turn.
     */
    private static int getScreenOrientation(final Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();

        DisplayMetrics metrics = new DisplayMetrics();
        // Only the comparison of width and height matters here, so it does not matter that these
        // metrics may exclude decoration.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        // Example: a phone at ROTATION_90 with width 1920 and height 1080 takes this branch and
        // gives LANDSCAPE. A tablet at ROTATION_0 with width 1280 and height 800 fails both tests
        // and falls to the else branch.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                height > width) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                        width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                default:
                    Logging.logError(TAG, "Unknown screen orientation. Defaulting to portrait.");
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            // On a naturally landscape device, rotation 0 is landscape and a quarter turn
            // (ROTATION_90) is portrait.
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to landscape.");
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    public static String getScreenOrientationLog(final Activity activity) {
        switch (getScreenOrientation(activity)) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "SCREEN_ORIENTATION_PORTRAIT";
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return "SCREEN_ORIENTATION_LANDSCAPE";
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return "SCREEN_ORIENTATION_REVERSE_PORTRAIT";
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return "SCREEN_ORIENTATION_REVERSE_LANDSCAPE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Returns the bottom-right corner in screen coordinates, not the size. A view at (0, 72)
     * measuring 1080x1848 gives (1080, 1920). Before layout, width and height are 0, so the result
     * is just the location.
     */
    public static Point getViewDimension(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return new Point(location[0] + v.getWidth(), location[1] + v.getHeight());
    }

    public static void postOnMainThread(Runnable runnable) {
        // A new Handler on the main looper is made on each call. The runnable is queued, so it
        // runs later even when this is called from the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
