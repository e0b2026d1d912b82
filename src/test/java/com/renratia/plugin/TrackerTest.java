/*
 * Robolectric tests that start the game activity and send events two ways: through NativeBridge's
 * logging calls, and through the Adjust attribution callback. They then check what the Mixpanel
 * library has queued, read back by event name through MixpanelQueue.events. Each test first clears
 * the process-wide Tracker, so the tracker created while the activity is built belongs to this
 * test's app.
 */
package com.renratia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.AdjustAttribution;
import com.renratia.NativeBridge;
import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.tracking.AdjustHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** What reaches Mixpanel is read where the library queues it for sending: its "events" table. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    private ActivityController<RenraTiaNativeActivity> game;
    private RenraTiaNativeActivity activity;

    @Before
    public void startGame() {
        Tracker.instance = null; // the process-wide Tracker of an earlier test holds that test's app
        game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup();
        activity = game.get();
    }

    @Test
    public void scriptEventsReachMixpanelWithTheirParameters() throws Exception {
        NativeBridge.LogEvent("Started");
        NativeBridge.LogEventWithParameters("Picked", "color", "red");
        NativeBridge.LogEventWithTwoParameters("Bought", "item", "hat", "price", "3");

        // Events come back keyed by name. The parameters given to each logging call arrive as
        // string properties of that event's JSON: Bought, for example, carries item=hat and
        // price=3.
        Map<String, JSONObject> events = MixpanelQueue.events(activity);
        // The message lists the names that were queued, so a failure shows what arrived instead of
        // Started.
        assertTrue(events.keySet().toString(), events.containsKey("Started"));
        assertEquals("red", events.get("Picked").getString("color"));
        assertEquals("hat", events.get("Bought").getString("item"));
        assertEquals("3", events.get("Bought").getString("price"));

        // A pause makes Mixpanel send what it holds; the events of the resumed game still arrive.
        game.pause().resume();
        // Logged after the pause and resume, so a pass shows that events are still queued once
        // Mixpanel has sent what it held.
        NativeBridge.LogEvent("Resumed");
        assertTrue(MixpanelQueue.events(activity).containsKey("Resumed"));
    }

    @Test
    public void attributionBecomesSuperPropertiesThatLaterEventsCarry() throws Exception {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.adgroup = "group";
        attribution.campaign = "spring";
        attribution.creative = "banner";
        attribution.network = "Organic";
        // The handler's callback is called directly, as Adjust would call it. Each of the four
        // attribution fields should become a super property under a capitalised key.
        new AdjustHandler().onAttributionChanged(attribution);

        JSONObject superProperties = Tracker.getInstance().getMixpanel().getSuperProperties();
        assertEquals("group", superProperties.getString("Adgroup"));
        assertEquals("spring", superProperties.getString("Campaign"));
        assertEquals("banner", superProperties.getString("Creative"));
        assertEquals("Organic", superProperties.getString("Network"));

        // This event is logged after the attribution arrived and is given no parameters, so any
        // Campaign value it carries came from the super properties.
        NativeBridge.LogEvent("Started");
        assertEquals("spring", MixpanelQueue.events(activity).get("Started").getString("Campaign"));
    }
}
