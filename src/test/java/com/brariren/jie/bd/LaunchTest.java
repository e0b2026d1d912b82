/*
 * Robolectric tests of the launch path through PermissionRequestActivity: the permission request,
 * the Controller query by package name, the choice of splash, and the splash's hand-over to
 * RenraTiaMainActivity. launch() answers every requested permission the same way and lets the
 * query's callback run. started() reports which activity was started next. Tests edit the shared
 * row to steer both the query and the splash choice.
 */
package com.brariren.jie.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.renratia.activity.RenraTiaMainActivity;
import com.renratia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The launch: permissions, the Controller record for this package, the splash, the main activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** The one row of the Bmob table for this package, edited as in the Bmob console. */
    private static Controller row;

    /**
     * The row is static, so it is saved only on the first setUp, but its fields are reset each
     * time because tests change them. baoMing matches the package the launcher queries for. A
     * probability of 1.0 always picks StartCSJADActivity, because Math.random() is always below
     * 1.0.
     */
    @Before
    public void setUp() {
        if (row == null) {
            row = new Controller();
            row.save();
        }
        row.setBaoMing("com.renratia");
        row.setcKaiPingCanShu("887000001");
        row.setpKaiPing("7000001");
        row.setcKaiPingGaiLv(1.0);
        // Cleared so the later assertions show that the launcher itself stored the row.
        BmobData.setBmobData(null);
    }

    private static PermissionRequestActivity launch(int answer) {
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, each set to the given answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Host.idle();
        return activity;
    }

    private static Class<?> started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so each call reports a different
        // start, or null when none is left.
        return next == null || next.getComponent() == null ? null : loadClass(next.getComponent().getClassName());
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void allowFetchesTheRecordThenTheCSJSplashThenTheMainActivity() {
        PermissionRequestActivity launcher = launch(PackageManager.PERMISSION_GRANTED);
        assertSame(row, BmobData.getBmobData());
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(StartCSJADActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        StartCSJADActivity activity = Robolectric.buildActivity(StartCSJADActivity.class, splash).setup().get();
        // One second in, the splash shows its ad. Four seconds later it has started the main
        // activity and is finishing.
        Host.idleFor(1000);
        assertTrue(Host.texts(activity).contains("AD"));
        Host.idleFor(4000);
        assertEquals(RenraTiaMainActivity.class, started(activity));
        assertTrue(activity.isFinishing());
    }

    /**
     * permissionRequest runs only after a grant, so a denial queries nothing, starts nothing and
     * leaves the launcher open.
     */
    @Test
    public void denyLeavesTheScreen() {
        PermissionRequestActivity launcher = launch(PackageManager.PERMISSION_DENIED);
        assertNull(started(launcher));
        assertNull(BmobData.getBmobData());
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void withoutProbabilityTheDuoKuSplashAndWithoutRecordNoSplash() {
        // A null probability counts as 0, and Math.random() < 0 never holds, so StartADActivity
        // opens. Once baoMing is changed, the query finds no row for this package and the main
        // activity opens directly.
        row.setcKaiPingGaiLv(null);
        assertEquals(StartADActivity.class, started(launch(PackageManager.PERMISSION_GRANTED)));

        row.setBaoMing("com.other.game");
        Activity launcher = launch(PackageManager.PERMISSION_GRANTED);
        assertEquals(RenraTiaMainActivity.class, started(launcher));
        assertTrue(launcher.isFinishing());
    }
}
