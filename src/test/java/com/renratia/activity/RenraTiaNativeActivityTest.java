/*
 * Checks the game activity that hosts the Unity player: that the player fills the content view and
 * has focus, and that back presses, activity results, configuration changes and lifecycle steps
 * reach the listeners registered on the activity. It also checks that an explicit Unity pause
 * outlasts activity resumes, and that the "App Closed" Mixpanel event is timed from the first
 * tracked start to the last stop. Every test starts the game through GameProcess.start, which
 * clears the process-wide tracker and session count and leaves the device offline, so events stay
 * in the queue that MixpanelQueue.queued reads.
 */
package com.renratia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.renratia.activity.RenraTiaNativeActivity.LifecycleEventListener;
import com.renratia.activity.RenraTiaNativeActivity.UIChangeListener;
import com.renratia.plugin.MixpanelQueue;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenraTiaNativeActivityTest {

    @Test
    public void gameActivityHostsUnityAndHandsOnItsEvents() {
        ActivityController<RenraTiaNativeActivity> game = GameProcess.start();
        RenraTiaNativeActivity activity = game.get();
        UnityPlayer unity = activity.getUnityPlayer();
        // The Unity player is the first child of the content view.
        assertSame(unity, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(unity.hasFocus());
        assertFalse(unity.isPaused());

        // Every listener adds a line here, so one final assert checks both the calls and their
        // order.
        List<String> told = new ArrayList<>();
        activity.addLifecycleEventListener(new LifecycleEventListener() {
            public void onActivityResume() { told.add("resume"); }
            public void onActivityPause() { told.add("pause"); }
            public void onActivityDestroy() { told.add("destroy"); }
        });
        activity.setBackButtonListener(() -> told.add("back"));
        activity.setActivityObserver((from, request, result, data) ->
                told.add("result " + (from == activity) + " " + request + " " + result + " " + data.getAction()));
        activity.addUIChangeListener(new UIChangeListener() {
            public void uiChanged(int uiVisibility) { }
            public void configurationChanged(Configuration configuration) { told.add("orientation " + configuration.orientation); }
        });

        // A full press, down then up, calls the back listener once and does not finish the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 7);
        ShadowActivity shadow = shadowOf(activity);
        // The result for request 7 reaches the observer together with the activity itself, the
        // result code and the returned intent.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent("taken"));

        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        game.configurationChange(portrait);

        // Of pause, resume, pause, stop and destroy, only pause, resume, pause and destroy are
        // reported, because the listener has no stop callback; at the end Unity is paused.
        game.pause().resume().pause().stop().destroy();
        assertEquals(List.of("back", "result true 7 " + Activity.RESULT_OK + " taken",
                "orientation " + Configuration.ORIENTATION_PORTRAIT, "pause", "resume", "pause", "destroy"), told);
        assertTrue(unity.isPaused());
    }

    @Test
    public void pausedUnityStaysPausedOverAResumeUntilResumed() {
        ActivityController<RenraTiaNativeActivity> game = GameProcess.start();
        RenraTiaNativeActivity activity = game.get();
        UnityPlayer unity = activity.getUnityPlayer();

        // An explicit pause survives the activity's own pause and resume.
        activity.pauseUnity();
        game.pause().resume();
        assertTrue(unity.isPaused());

        // After resumeUnity, an ordinary pause and resume cycle leaves Unity running again.
        activity.resumeUnity();
        assertFalse(unity.isPaused());
        game.pause().resume();
        assertFalse(unity.isPaused());
    }

    /** "App Closed" goes to Mixpanel once, at the last stop, timed from the first start. */
    @Test
    public void appClosedIsTimedFromTheFirstTrackedStartToTheLastStop() throws Exception {
        ActivityController<RenraTiaNativeActivity> game = GameProcess.start();
        // Sleeps 1600 ms so that the duration asserted below, in seconds, is at least 1.5.
        Thread.sleep(1600);
        // A movie opens over the game: the game stops, but a tracked activity is still started.
        game.pause();
        Intent movie = new Intent(game.get(), VideoActivity.class).putExtra(VideoActivity.EXTRA_URL, "intro.mp4");
        // The video screen is set up while the game is paused but not yet stopped, so the count of
        // started tracked activities never falls to zero when the game stops.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, movie).setup();
        game.stop();
        video.pause().stop();

        List<JSONObject> closed = new ArrayList<>();
        for (JSONObject event : MixpanelQueue.queued(game.get())) {
            if (event.getString("event").equals("App Closed")) {
                closed.add(event);
            }
        }
        // Only the video screen's stop, the last one, may queue "App Closed".
        assertEquals(1, closed.size());
        assertTrue(closed.toString(), closed.get(0).getJSONObject("properties").getDouble("$duration") >= 1.5);
    }
}
