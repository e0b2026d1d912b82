/*
 * Drives TileAnimationSpring with a Rebound spring. The checks show the view resting at the first
 * Y at spring value 1 and at the second Y at value 0, and being moved above its sibling in the
 * parent.
 */
package com.renratia.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.renratia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TileAnimationSpringTest {

    @Test
    public void springMovesTheViewBetweenFloorAndRoofAndKeepsItOnTop() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(parent.getContext());
        parent.addView(view);
        parent.addView(new View(parent.getContext()));
        // The view is the first of the two children. The checks below show that spring value 1
        // maps to Y 300 and value 0 maps to Y 100.
        TileAnimationSpring animation = new TileAnimationSpring(view, 300, 100, true);
        Spring spring = SpringSystem.create().createSpring().addListener(animation);

        spring.setEndValue(1);
        // Five seconds of idle time lets the spring settle to within the 0.5 tolerance.
        Host.idleFor(5000);
        assertEquals(300f, view.getY(), 0.5f);
        // The view was added first, so finding it at index 1 shows it was moved to the end of the
        // child order, which draws on top.
        assertEquals("on top of its siblings", view, parent.getChildAt(1));

        spring.setEndValue(0);
        Host.idleFor(5000);
        assertEquals(100f, view.getY(), 0.5f);

        // The new values take effect on the next movement: at value 1 the view now rests at 40.
        animation.setStartAndEndY(40, 20);
        spring.setEndValue(1);
        Host.idleFor(5000);
        assertEquals(40f, view.getY(), 0.5f);
    }
}
