/*
 * Moves a view up or down while a Rebound spring runs, mapping the spring's current value in a
 * straight line onto a Y range. The constructor and setStartAndEndY both keep the smaller bound as
 * floor, so the order of the two arguments does not matter. On every update, rest and end-state
 * change, the view is raised to the front of its parent, and when legacyFrameLayout is set it also
 * asks for a new layout and a redraw.
 */
package com.renratia.utils;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.renratia.Logging;

public class TileAnimationSpring extends SimpleSpringListener {

    private static final String TAG = TileAnimationSpring.class.getSimpleName();

    private int floor;
    private int roof;
    private float factor;
    private View view;
    private Boolean legacyFrameLayout;

    public TileAnimationSpring(View view, int floor, int roof, Boolean legacyFrameLayout) {
        this.view = view;
        this.floor = Math.min(floor, roof);
        this.roof = Math.max(floor, roof);
        this.factor = this.roof - this.floor;
        Logging.log(TAG, "TileAnimationSpring created");
        this.legacyFrameLayout = legacyFrameLayout;
    }

    @Override
    public void onSpringActivate(Spring spring) {
        super.onSpringActivate(spring);
    }

    @Override
    public void onSpringAtRest(Spring spring) {
        super.onSpringAtRest(spring);
        this.view.bringToFront();
        if(legacyFrameLayout) {
            this.view.requestLayout();
            this.view.invalidate();
        }
    }

    @Override
    public void onSpringEndStateChange(Spring spring) {
        super.onSpringEndStateChange(spring);

        this.view.bringToFront();
        if(legacyFrameLayout) {
            this.view.requestLayout();
            this.view.invalidate();
        }
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        double currentValue = spring.getCurrentValue();
        // A spring value of 0 puts the view at floor and 1 puts it at roof. With floor 100 and
        // roof 400, a value of 0.5 gives Y = 100 + 0.5 × 300 = 250, and a value above 1 places the
        // view past roof.
        this.view.setY((float) (this.floor + currentValue * this.factor));
        this.view.bringToFront();
        if(legacyFrameLayout) {
            this.view.requestLayout();
            this.view.invalidate();
        }
    }

    public void setStartAndEndY(int start, int end) {
        this.floor = Math.min(start, end);
        this.roof = Math.max(start, end);
        this.factor = this.roof - this.floor;
    }
}
