/*
 * Robolectric tests of the two splash screens, StartCSJADActivity and StartADActivity, and the
 * events on which each moves on to RenraTiaMainActivity. setUp gives BmobData a record with both
 * splash ids, and tests clear an id to force a load failure. Time is advanced with Host.idleFor.
 * wentOn needs the main activity to have been started and the splash to be finishing.
 */
package com.brariren.jie.bd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.bytedance.sdk.openadsdk.PlaceholderAdNative;
import com.renratia.activity.RenraTiaMainActivity;
import com.renratia.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The CSJ and DuoKu splash screens go on to the main activity, each by its own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Controller record;

    @Before
    public void setUp() {
        record = new Controller();
        record.setcKaiPingCanShu("887000001");
        record.setpKaiPing("7000001");
        BmobData.setBmobData(record);
    }

    @After
    public void tearDown() {
        // One test raises this static load time to 10000 ms; putting it back to 300 keeps later
        // tests loading in time.
        PlaceholderAdNative.simulatedLoadMillis = 300;
    }

    /**
     * Reads and removes the next started intent, so a second call sees only a later start.
     */
    private static boolean wentOn(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && RenraTiaMainActivity.class.getName().equals(next.getComponent().getClassName())
                && activity.isFinishing();
    }

    @Test
    public void csjGoesOnAtSkip() {
        // After one second the splash is still waiting, and a click on Skip moves it on at once.
        Activity activity = Robolectric.buildActivity(StartCSJADActivity.class).setup().get();
        Host.idleFor(1000);
        assertFalse(wentOn(activity));
        Host.viewWithText(activity, "Skip").performClick();
        assertTrue(wentOn(activity));
    }

    @Test
    public void csjGoesOnAtLoadErrorAndAtLoadTimeout() {
        // With no code id the load fails and the splash moves on straight away.
        record.setcKaiPingCanShu(null);
        Activity failed = Robolectric.buildActivity(StartCSJADActivity.class).setup().get();
        Host.idle();
        assertTrue(wentOn(failed));

        record.setcKaiPingCanShu("887000001");
        // A 10000 ms load outlasts the splash's wait: the splash is still there at 2900 ms and has
        // moved on by 3100 ms.
        PlaceholderAdNative.simulatedLoadMillis = 10000;
        Activity slow = Robolectric.buildActivity(StartCSJADActivity.class).setup().get();
        Host.idleFor(2900);
        assertFalse(wentOn(slow));
        Host.idleFor(200);
        assertTrue(wentOn(slow));
    }

    @Test
    public void csjGoesOnAtTheResumeAfterAnAdClickOrAStop() {
        ActivityController<StartCSJADActivity> clicked = Robolectric.buildActivity(StartCSJADActivity.class).setup();
        Host.idleFor(1000);
        // A click on the ad does not move on by itself; the resume after returning does. A full
        // stop and restart likewise moves on at its resume.
        Host.viewWithText(clicked.get(), "AD").performClick();
        assertFalse(wentOn(clicked.get()));
        clicked.pause().resume();
        assertTrue(wentOn(clicked.get()));

        ActivityController<StartCSJADActivity> stopped = Robolectric.buildActivity(StartCSJADActivity.class).setup();
        Host.idleFor(1000);
        stopped.pause().stop().restart().start().resume();
        assertTrue(wentOn(stopped.get()));
    }

    @Test
    public void duokuShowsAfterHalfASecondAndGoesOnAtClose() {
        Activity activity = Robolectric.buildActivity(StartADActivity.class).setup().get();
        // The ad is not up at 400 ms but is by 600 ms. 3000 ms later, at 3600 ms in total, the
        // splash has moved on.
        Host.idleFor(400);
        assertNull(Host.viewWithText(activity, "AD"));
        Host.idleFor(200);
        assertTrue(Host.texts(activity).contains("AD"));
        assertFalse(wentOn(activity));
        Host.idleFor(3000);
        assertTrue(wentOn(activity));
    }

    @Test
    public void duokuClosedWhilePausedGoesOnAtResume() {
        ActivityController<StartADActivity> controller = Robolectric.buildActivity(StartADActivity.class).setup();
        // Time enough for the ad to close passes while the splash is paused, yet it moves on only
        // once it resumes.
        controller.pause();
        Host.idleFor(4000);
        assertFalse(wentOn(controller.get()));
        controller.resume();
        assertTrue(wentOn(controller.get()));
    }

    @Test
    public void duokuGoesStraightOnAfterAFailureAndSwallowsBack() {
        Activity activity = Robolectric.buildActivity(StartADActivity.class).setup().get();
        // Back is consumed and does not finish the splash. With no splash id the ad never appears
        // and the splash moves on within 600 ms.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        record.setpKaiPing(null);
        Activity failed = Robolectric.buildActivity(StartADActivity.class).setup().get();
        Host.idleFor(600);
        assertTrue(wentOn(failed));
        assertFalse(Host.texts(failed).contains("AD"));
    }
}
