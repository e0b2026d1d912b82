package com.renratia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.brariren.jie.bd.Controller;
import com.brariren.jie.bd.PermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Starts the app on the Robolectric host, from its launcher or from the activity named by
 * -Dstart=CLASS, and prints each screen as it comes. It plays only the host's part: the user
 * answers the permission request (-Dpermissions=allow|deny), the Bmob console holds one
 * Controller row for this package (-Dprobability=P for its cKaiPingGaiLv, -Drecord=none for no
 * row), each activity that the app starts is started in turn, and time passes on the main looper.
 * Not part of the test run: see README, "Start the app".
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Saves one Controller row unless -Drecord=none. The probability defaults to 0.5.
        if (!"none".equals(System.getProperty("record"))) {
            sampleRecord(System.getProperty("probability", "0.5")).save();
        }
        // Bound before the first activity, so the app finds the service when it binds.
        Host.bindDownloaderService();
        Intent next = new Intent(RuntimeEnvironment.getApplication(),
                Class.forName(System.getProperty("start", PermissionRequestActivity.class.getName())));
        // At most 10 screens, so activities that keep starting one another still end the run.
        for (int screens = 0; next != null && screens < 10; screens++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // One second lets short delayed posts show before the screen is printed.
            Host.idleFor(1000);
            String shown = print(activity);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                boolean allow = !"deny".equals(System.getProperty("permissions"));
                System.out.println("   user: " + (allow ? "Allow" : "Deny"));
                // One result per requested permission, all with the same answer.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Five more seconds let the screen's delayed work run and start its next activity.
            Host.idleFor(5000);
            do { // the system's permission request names no component: its answer is given above
                next = shadowOf(activity).getNextStartedActivity();
            } while (next != null && next.getComponent() == null);
            // Only the first component intent is followed; any others this screen started are
            // dropped.
            shadowOf(activity).clearNextStartedActivities();
            // On the last screen, prints again if it changed during the wait.
            if (next == null && !shown.equals(screen(activity))) {
                print(activity);
            }
        }
    }

    /**
     * Only the package and the probability vary. Double.valueOf throws on a -Dprobability that is
     * not a number.
     */
    private static Controller sampleRecord(String probability) {
        return new Controller(RuntimeEnvironment.getApplication().getPackageName(), "RenraTia", "sample", "",
                "1", "887000001", "945000002", "945000003", "7000001", "7000002", "7000003", "7000004",
                30, 60, "1", "1", "1", 60, Double.valueOf(probability));
    }

    private static String print(Activity activity) {
        String screen = screen(activity);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println(screen);
        return screen;
    }

    private static String screen(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Names the class of the content's first child, or "(empty)".
        String view = content.getChildCount() == 0 ? "(empty)" : content.getChildAt(0).getClass().getSimpleName();
        String dialog = Host.dialog().isEmpty() ? "" : "\n   dialog: " + Host.dialog();
        return "   view: " + view + "\n   texts: " + Host.texts(activity) + dialog;
    }
}
