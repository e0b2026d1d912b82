package com.renratia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renratia.licensing.RenraTiaDownloaderService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The parts of the Android host that Robolectric does not play by itself, for the tests and the
 * start example: binding the app's services, running the main looper, and reading a screen.
 */
public class Host {

    /** Binds RenraTiaDownloaderService when the app asks for it, as the device's service manager would. */
    public static void bindDownloaderService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RenraTiaDownloaderService.class);
        // The binder comes from a created service, as a real bind would return it.
        IBinder binder = Robolectric.buildService(RenraTiaDownloaderService.class, intent).create().get().onBind(intent);
        // Once registered under the service's component, the app's bindService for that component
        // gets this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RenraTiaDownloaderService.class), binder);
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        // Runs only tasks already due; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets {@code millis} pass on the main looper, running what falls due. */
    public static void idleFor(long millis) {
        // Moves the looper clock forward, so delayed posts within the span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the visible text views and buttons of the activity's window, in order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starting at the decor view also covers views outside the content area.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The latest alert dialog while it shows: its title, message and buttons; else empty. */
    public static List<String> dialog() {
        List<String> texts = new ArrayList<>();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is still returned after it is dismissed, so it counts only while
        // showing.
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            // Always added, as "null" when there is no title, so the title is always the first
            // entry.
            texts.add(String.valueOf(shadow.getTitle()));
            if (shadow.getMessage() != null) {
                texts.add(String.valueOf(shadow.getMessage()));
            }
            // Fixed order positive, neutral, negative, whatever the dialog's layout.
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                Button button = dialog.getButton(which);
                // Unset buttons may exist but be hidden or have no text.
                if (button != null && button.getVisibility() == View.VISIBLE && button.getText().length() > 0) {
                    texts.add("[" + button.getText() + "]");
                }
            }
        }
        return texts;
    }

    /** The visible view of the activity's window that shows {@code text}, or null. */
    public static View viewWithText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match in tree order is returned; others are ignored.
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * Depth-first in child order, so the list follows the view tree. A hidden view hides its whole
     * subtree.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins over content description. Buttons are text views too, and are marked with
        // brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            texts.add(view instanceof Button ? "[" + text + "]" : text);
        } else if (view.getContentDescription() != null && view.isClickable()) {
            texts.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
