package com.renratia.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the app hands to Mixpanel, read where the library queues it for sending: its "events" table. */
public class MixpanelQueue {

    /** Drops the process-wide Tracker, which holds the app of an earlier test; call before the game starts. */
    public static void forgetTracker() {
        // A static field outlives a test, so it must be reset before the next game starts.
        Tracker.instance = null;
    }

    /** The properties of each event Mixpanel has queued, by event name. */
    public static Map<String, JSONObject> events(Context context) throws Exception {
        Map<String, JSONObject> events = new HashMap<>();
        for (JSONObject event : queued(context)) {
            // A later event with the same name replaces an earlier one.
            events.put(event.getString("event"), event.getJSONObject("properties"));
        }
        return events;
    }

    /** The events Mixpanel has queued, in order, once its worker has written what it was handed. */
    public static List<JSONObject> queued(Context context) throws Exception {
        // Mixpanel writes from its own looper threads. They run only when idled here, and until
        // then the table lacks the latest events.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().startsWith("com.mixpanel")) {
                shadowOf(looper).idle();
            }
        }
        List<JSONObject> events = new ArrayList<>();
        // Read-only; opening fails if the library has not created its database yet.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("mixpanel").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // _id order is the order the events were written.
        try (Cursor cursor = db.rawQuery("SELECT data FROM events ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                events.add(new JSONObject(cursor.getString(0)));
            }
        } finally {
            db.close();
        }
        return events;
    }
}
