/*
 * Tests the settings screen the game opens through Settings.ShowSettings(json, unityVersion). The
 * JSON lists settings by Name, Type and DefaultValue. The call starts TocaSettingsActivity from
 * the game activity, and the test launches that intent by hand. Defaults are written to the player
 * prefs as soon as the screen shows, with toggles stored as 1 or 0. The prefs file depends on the
 * Unity version: "com.renratia.v2.playerprefs" for 5.3 and "com.renratia" for 5.2.
 */
package com.renratia.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.Switch;

import com.renratia.R;
import com.renratia.activity.RenraTiaNativeActivity;
import com.renratia.activity.TocaSettingsActivity;
import com.renratia.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Three rows: a Type 1 toggle, a Type 2 text and a Type 3 toggle that asks before switching
     * on. The tests read rows 0 and 2 as switches.
     */
    private static final String JSON = "[{\"Name\":\"sound_enabled\",\"Type\":1,\"DefaultValue\":true},"
            + "{\"Name\":\"player_name\",\"Type\":2,\"DefaultValue\":\"Kim\"},"
            + "{\"Name\":\"delete_progress\",\"Type\":3,\"DefaultValue\":false}]";

    private Activity game;
    /**
     * Kept so a test can recreate the screen as a rotation would.
     */
    private ActivityController<TocaSettingsActivity> settingsScreen;

    @Before
    public void startGame() {
        // The game activity must exist first. ShowSettings takes no activity, yet the intent it
        // starts is recorded on this one.
        game = Robolectric.buildActivity(RenraTiaNativeActivity.class).setup().get();
    }

    /** Settings.ShowSettings as the game's scripts call it, then the screen it starts. */
    private TocaSettingsActivity showSettings(String json, float unityVersion) {
        Settings.ShowSettings(json, unityVersion);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(TocaSettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities itself, so the recorded intent is built
        // into the screen here.
        settingsScreen = Robolectric.buildActivity(TocaSettingsActivity.class, intent).setup();
        // Runs the posted work so the fragment's list has its rows before the tests read them.
        Host.idle();
        return settingsScreen.get();
    }

    /** The switch on the given row of the settings fragment's list. */
    private static Switch toggle(Activity settings, int row) {
        // The settings fragment sits in android.R.id.content, and its list is android.R.id.list.
        ListView list = settings.getFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(android.R.id.list);
        // The row counts from the first child view the list has laid out.
        return list.getChildAt(row).findViewById(R.id.defaultswitch);
    }

    @Test
    public void showSettingsListsTheJsonSettingsAndSavesTogglesAsInts() {
        TocaSettingsActivity settings = showSettings(JSON, 5.3f);

        // The first three texts are the row labels; whatever follows is left unchecked.
        assertEquals(Arrays.asList("Sound", "PLAYER_NAME", "Delete progress"), Host.texts(settings).subList(0, 3));
        SharedPreferences prefs = game.getSharedPreferences("com.renratia.v2.playerprefs", 0);
        // The default true is already saved, as the int 1, when the screen shows.
        assertEquals(1, prefs.getInt("sound_enabled", -1));
        assertEquals("Kim", prefs.getString("player_name", null));

        Switch sound = toggle(settings, 0);
        assertTrue(sound.isChecked());
        // Turning the switch off saves 0 at once, with no further step.
        sound.performClick();
        assertEquals(0, prefs.getInt("sound_enabled", -1));

        settingsScreen.recreate(); // rotation: the system re-creates the settings fragment
        Host.idle();
        assertEquals(Arrays.asList("Sound", "PLAYER_NAME", "Delete progress"), Host.texts(settingsScreen.get()).subList(0, 3));
        // The rebuilt switch reads the saved 0, not the JSON default.
        assertFalse(toggle(settingsScreen.get(), 0).isChecked());
    }

    @Test
    public void alertToggleAsksWhenSwitchedOnAndNoSwitchesItBack() {
        TocaSettingsActivity settings = showSettings(JSON, 5.3f);
        SharedPreferences prefs = game.getSharedPreferences("com.renratia.v2.playerprefs", 0);

        // Switches the "delete_progress" row on, which opens the confirmation dialog.
        toggle(settings, 2).performClick();
        // subList(1, 4) skips the dialog title at index 0.
        assertEquals(Arrays.asList("This deletes everything you have made in the game. Are you sure?",
                "[Yes]", "[No]"), Host.dialog().subList(1, 4));
        // The 1 is saved before the user answers.
        assertEquals(1, prefs.getInt("delete_progress", -1));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // Answering No writes 0 back and turns the switch off again.
        assertEquals(0, prefs.getInt("delete_progress", -1));
        assertFalse(toggle(settings, 2).isChecked());
    }

    @Test
    public void olderUnityKeepsPackagePrefsUpFinishesAndNoJsonFinishes() {
        TocaSettingsActivity settings = showSettings(JSON, 5.2f);
        // With Unity 5.2 the defaults go to the package-named prefs and not to the v2 file.
        assertEquals(1, game.getSharedPreferences("com.renratia", 0).getInt("sound_enabled", -1));
        assertFalse(game.getSharedPreferences("com.renratia.v2.playerprefs", 0).contains("sound_enabled"));

        // The home (up) item finishes the screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        // With no JSON the screen is still started, but it finishes at once.
        assertTrue(showSettings(null, 5.3f).isFinishing());
    }
}
