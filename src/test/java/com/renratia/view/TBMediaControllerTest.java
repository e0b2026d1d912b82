/*
 * Builds a TBMediaController over a VideoView inside a bare FrameLayout and works its seek bar
 * directly. The bar stays disabled and leaves the video at 0 until a length is set. After that it
 * seeks in proportion, and its drag listener pauses playback on touch and resumes it on release.
 */
package com.renratia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.renratia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The media controller's seek bar. */
@RunWith(RobolectricTestRunner.class)
public class TBMediaControllerTest {

    @Test
    public void seeksInProportionToTheBarOnceTheLengthIsKnownAndNotBeforeAndPlaysOnAfterADrag() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        VideoView video = new VideoView(context);
        TBMediaController controller = new TBMediaController(root, video, context);
        // The controller puts its bar inside root, so it is looked up there by id.
        SeekBar bar = root.findViewById(R.id.mediacontroller_seekbar);

        assertFalse(bar.isEnabled());
        bar.setProgress(500);
        assertEquals(0, video.getCurrentPosition());

        controller.setVideoLengthMillis(90000);
        assertTrue(bar.isEnabled());
        bar.setProgress(250);
        // 250 out of the bar's range of 1000 gives 250 / 1000 × 90000 ms = 22500 ms.
        assertEquals(22500, video.getCurrentPosition());

        // A drag pauses a playing video, and its release plays on from there.
        video.start();
        // The listener the controller set on the bar, called directly as a touch would call it.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        assertFalse(video.isPlaying());
        drag.onStopTrackingTouch(bar);
        assertTrue(video.isPlaying());
        // Releasing the bar does not move the video; it plays on from the earlier seek.
        assertEquals(22500, video.getCurrentPosition());
    }
}
