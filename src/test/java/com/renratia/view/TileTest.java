/*
 * Tests the Tile base class through a subclass that sets activity and tile and adds its image to
 * the root container. tileIsVisible should report whether the tile is shown inside the container's
 * bounds. The tile follows the game activity's lifecycle: activityIsAlive is cleared on pause and
 * set on resume, and tile and activity are dropped on destroy.
 */
package com.renratia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;

import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.host.Host;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TileTest {

    /** A promo tile as the promo code makes one: its image beside Unity's render surface. */
    static class PromoTile extends Tile {
        PromoTile() {
            // Read when the tile is built, so the test builds the activity before the tile.
            activity = UnityPlayer.currentActivity;
            tile = new ImageView(activity);
            // Added at 100 by 50 pixels.
            getRootContainer().addView(tile, 100, 50);
        }
    }

    @Test
    public void tileFollowsTheGameActivityAndTellsWhetherItIsOnScreen() {
        ActivityController<RenraTiaNativeActivity> game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
        PromoTile promo = new PromoTile();
        // Runs posted work and layout, so the container has its size before visibility is checked.
        Host.idle();
        assertEquals(true, promo.tileIsVisible());

        // A Y equal to the container's height puts the tile's top edge on the bottom edge, which
        // counts as off screen.
        promo.tile.setY(promo.getRootContainer().getHeight());
        assertEquals("below the bottom edge", false, promo.tileIsVisible());
        promo.tile.setY(0);
        // Back inside the bounds but invisible, which also counts as not visible.
        promo.tile.setVisibility(View.INVISIBLE);
        assertEquals(false, promo.tileIsVisible());

        game.pause();
        assertEquals(false, promo.activityIsAlive);
        game.resume();
        assertEquals(true, promo.activityIsAlive);

        // After destroy both references are null, and tileIsVisible still answers false rather
        // than failing.
        game.pause().stop().destroy();
        assertEquals(false, promo.activityIsAlive);
        assertNull(promo.tile);
        assertNull(promo.activity);
        assertEquals(false, promo.tileIsVisible());
    }
}
