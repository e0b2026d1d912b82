/*
 * Robolectric tests of the movie calls the game's scripts make through NativeBridge.
 * PlayMovieWithProperties starts VideoTextureActivity with colour and fit extras, and drops a
 * repeat made within a second. In RenraTiaNativeActivity, PlayIntroMovieAsView adds a video
 * overlay beside the UnityPlayer's render surface and pauses Unity. A tap or a failed playback
 * then removes the overlay, resumes Unity and clears bridge.mVideoPlayer. From
 * RenraTiaSystemActivity the call starts VideoCallbackActivity instead.
 */
package com.renratia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.activity.RenraTiaSystemActivity;
import com.renratia.activity.VideoCallbackActivity;
import com.renratia.activity.VideoScreensTest;
import com.renratia.activity.VideoTextureActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The movies the game's scripts start through NativeBridge. */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgeMovieTest {

    @Test
    public void playMovieWithPropertiesStartsTheTextureScreenAndDropsASecondCallWithinASecond() throws Exception {
        RenraTiaNativeActivity game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();

        // Each expected extra differs from the default passed to its getter, so a missing extra
        // fails the check: red expects 0.5 against a default of 1, and isabsolutepath_key expects
        // false against true. A last argument of 1 gives aspectFit true.
        NativeBridge.PlayMovieWithProperties("clip.mp4", 0.5f, 0.25f, 0f, 0.75f, 1f, 1);
        Intent movie = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoTextureActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("clip.mp4", movie.getStringExtra("movieuri_key"));
        assertEquals(0.5f, movie.getFloatExtra("red", 1), 0);
        assertEquals(0.25f, movie.getFloatExtra("green", 1), 0);
        assertEquals(0f, movie.getFloatExtra("blue", 1), 0);
        assertEquals(0.75f, movie.getFloatExtra("alpha", 1), 0);
        assertFalse(movie.getBooleanExtra("isabsolutepath_key", true));
        assertTrue(movie.getBooleanExtra("aspectFit", false));

        // The throttle reads the wall clock (System.currentTimeMillis in the app's own class,
        // which Robolectric's paused clock does not drive), so a real second has to pass.
        NativeBridge.PlayMovieWithProperties("clip.mp4", 1f, 1f, 1f, 1f, 1f, 1);
        // The repeat within the same second starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
        // Just over one second, so the next call gets past the throttle.
        Thread.sleep(1001);

        NativeBridge.PlayMovieWithProperties("clip.mp4", 1f, 1f, 1f, 1f, 1f, 2);
        movie = shadowOf(game).getNextStartedActivity();
        assertNotNull(movie);
        // A last argument of 2 gives aspectFit false.
        assertFalse(movie.getBooleanExtra("aspectFit", true));
    }

    @Test
    public void introInTheGameActivityPlaysInAnOverlayUntilATap() {
        RenraTiaNativeActivity game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();
        UnityPlayer unity = game.getUnityPlayer();
        assertFalse(unity.isPaused());

        NativeBridge bridge = NativeBridge.getInstance();
        bridge.PlayIntroMovieAsView("intro.mp4");

        View overlay = unity.findViewById(R.id.video_texture_container);
        assertSame("beside the render surface", unity, overlay.getParent());
        // Unity pauses while the overlay plays, and no activity is started.
        assertTrue(unity.isPaused());
        assertNull(shadowOf(game).getNextStartedActivity());

        // A tap on the touch receiver ends the intro: the overlay is removed, Unity resumes and
        // the bridge's mVideoPlayer reads null.
        overlay.findViewById(R.id.video_texture_touchreceiver).performClick();
        assertNull(unity.findViewById(R.id.video_texture_container));
        assertFalse(unity.isPaused());
        assertNull("listener told", bridge.mVideoPlayer.get());
    }

    @Test
    public void introPausedBeforeItsTextureThenUnplayableClosesAndResumesUnity() throws Exception {
        ActivityController<RenraTiaNativeActivity> controller = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
        RenraTiaNativeActivity game = controller.get();
        // Three bytes under the intro's name in the files directory, which are not a playable
        // video.
        Files.write(new File(game.getFilesDir(), "intro.mp4").toPath(), new byte[] {1, 2, 3});
        NativeBridge bridge = NativeBridge.getInstance();
        bridge.PlayIntroMovieAsView("intro.mp4");
        // Pausing and resuming before the surface exists must not leave Unity paused once playback
        // of that file fails.
        controller.pause().resume();

        surfaceAvailable(game);
        assertNull(game.getUnityPlayer().findViewById(R.id.video_texture_container));
        assertFalse(game.getUnityPlayer().isPaused());
        assertNull("listener told", bridge.mVideoPlayer.get());
    }

    @Test
    public void introWhoseCopyFailsLeavesNoFile() throws Exception {
        RenraTiaNativeActivity game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();
        // The intro exists only in a damaged expansion file, so copying it out fails and no
        // intro.mp4 may remain.
        VideoScreensTest.writeObb("assets/intro.mp4", "obb video");
        VideoScreensTest.damageObb();
        NativeBridge.getInstance().PlayIntroMovieAsView("intro.mp4");

        surfaceAvailable(game);
        assertFalse(new File(game.getFilesDir(), "intro.mp4").exists());
        assertNull(game.getUnityPlayer().findViewById(R.id.video_texture_container));
    }

    /** The host hands the overlay's TextureView its surface, as a device would. */
    private static void surfaceAvailable(RenraTiaNativeActivity game) {
        // Calls the overlay's surface listener directly with a 640x360 texture. Tests call this
        // after requesting the intro, to reach the playback step.
        TextureView surface = game.getUnityPlayer().findViewById(R.id.video_texture_surface);
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    @Test
    public void introElsewhereStartsVideoCallbackActivity() {
        RenraTiaSystemActivity system = Robolectric.buildActivity(RenraTiaSystemActivity.class).setup().get();
        // The system activity is now UnityPlayer.currentActivity.
        assertSame(system, UnityPlayer.currentActivity);

        // Outside the game activity the intro is not an overlay: VideoCallbackActivity is started
        // with the movie name and isIntroMovie set.
        NativeBridge.getInstance().PlayIntroMovieAsView("intro.mp4");

        Intent movie = shadowOf(system).getNextStartedActivity();
        assertEquals(VideoCallbackActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("intro.mp4", movie.getStringExtra("movieuri_key"));
        assertTrue(movie.getBooleanExtra("isIntroMovie", false));
    }
}
