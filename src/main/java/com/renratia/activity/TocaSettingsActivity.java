/*
 * Builds a settings screen at run time from a JSON array passed in the intent, storing the values
 * in a SharedPreferences file whose name depends on a Unity version number. The activity checks
 * that the JSON extra exists and hands it, with the version float, to a PreferenceFragment. The
 * fragment picks the file name, then creates one alert switch, plain switch or text preference for
 * each JSON entry. Titles and dialog texts come from string resources named after each setting's
 * key. Both switch classes store their state as an int 0 or 1 instead of a boolean, and on pause
 * the fragment logs the stored values.
 */
package com.renratia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.renratia.Logging;
import com.renratia.R;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EXTRA_SETTINGS_JSON is required. A missing UNITY_VERSION reads as 0.0f through getFloat, which
 * selects the older preferences file name.
 */
public class TocaSettingsActivity extends PreferenceActivity
{
	private static final String TAG = "TocaSettingsActivity";

	public static final String UNITY_VERSION = "unityVersion";
	public static final String EXTRA_SETTINGS_JSON = "com.renratia.settings.json";
	/**
	 * Field names read from each JSON entry. Name becomes the preference key.
	 */
	protected static final String SETTING_FIELD_DEFAULT = "DefaultValue";
	protected static final String SETTING_FIELD_NAME = "Name";
	protected static final String SETTING_FIELD_TYPE = "Type";
	/**
	 * Type codes read from each entry. Any other code creates no preference for that entry.
	 */
	protected static final int SETTING_TYPE_TEXT = 2;
	protected static final int SETTING_TYPE_TOGGLE = 1;
	protected static final int SETTING_TYPE_TOGGLE_ALERT = 3;

	public static class TocaPreferenceFragment extends PreferenceFragment
	{
		/**
		 * Both fields are set through create(). After the system re-creates the fragment they are
		 * empty again, and onCreate refills them from the activity's intent.
		 */
		private String json;
		private float unityVersion;

		public static TocaPreferenceFragment create(String json, float unityVersion) {
			Logging.log(TAG, "Creating TocaPreferenceFragment with json: " + json + ", unityVersion: " + unityVersion);
			TocaPreferenceFragment fragment = new TocaPreferenceFragment();
			fragment.setJson(json);
			fragment.setUnityVersion(unityVersion);
			return fragment;
		}

		public void setJson(String json) {
			this.json = json;
		}

		public void setUnityVersion(float unityVersion) {
			this.unityVersion = unityVersion;
		}

		private PreferenceScreen createPreferences()
		{
			String prefName = getPrefName();
			Logging.log(TAG, "Create preferences with name: " + prefName);
			// The file name is set before the screen is created, so every preference added below
			// saves into that file.
			getPreferenceManager().setSharedPreferencesName(prefName);
			PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(getActivity().getApplicationContext());

			try
			{
				// A malformed array, or an entry missing Name, Type or DefaultValue, throws out of
				// the loop. Entries already added stay, and the partial screen is still returned.
				JSONArray array = new JSONArray(this.json);
				Logging.log(TAG, "Found " + array.length() + " settings.");

				for (int i = 0; i < array.length(); i++)
				{
					Preference pref = null;

					JSONObject object = array.getJSONObject(i);
					Logging.log(TAG, "Found setting: " + object.toString());

					String key = object.getString(SETTING_FIELD_NAME);
					// For example, {"Name":"music","Type":1,"DefaultValue":1} gives a
					// TocaSwitchPreference with key "music".
					switch (object.getInt(SETTING_FIELD_TYPE))
					{
						case SETTING_TYPE_TOGGLE_ALERT:
							pref = new TocaSwitchAlertPreference(getActivity());
							TocaSwitchAlertPreference alertPreference = ((TocaSwitchAlertPreference) pref);
							// Alert switches need three string resources in the app package, for
							// example "music.message", "music.yes_button" and "music.no_button"
							// for the key "music".
							alertPreference.message = getString(getResources().getIdentifier(key + ".message", "string", getActivity().getPackageName()));
							alertPreference.yes_button = getString(getResources().getIdentifier(key + ".yes_button", "string", getActivity().getPackageName()));
							alertPreference.no_button = getString(getResources().getIdentifier(key + ".no_button", "string", getActivity().getPackageName()));
							break;
						case SETTING_TYPE_TOGGLE:
							pref = new TocaSwitchPreference(getActivity());
							break;
						case SETTING_TYPE_TEXT:
							pref = new TocaEditTextPreference(getActivity());
							break;
					}

					if (pref != null)
					{
						// The default is whatever JSON value the entry holds, passed on without
						// conversion.
						pref.setDefaultValue(object.get(SETTING_FIELD_DEFAULT));
						pref.setKey(key);
						// getIdentifier returns 0 when no "<key>.title" string exists. The
						// upper-cased key is then the title, so "music" shows as "MUSIC".
						int id = getResources().getIdentifier(key + ".title", "string", getActivity().getPackageName());
						if (id != 0) {
							pref.setTitle(id);
						} else {
							pref.setTitle(key.toUpperCase());
						}
						root.addPreference(pref);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return root;
		}

		private String getPrefName()
		{
			Logging.log(TAG, "Unity version: " + unityVersion);
			// The float widens to double for this test, and 5.3f becomes 5.300000190734863, so
			// version 5.3 counts as new. 5.3 gives "<package>.v2.playerprefs", while 5.2 gives
			// just the package name.
			if (unityVersion >= 5.3) {
				return getActivity().getPackageName() + ".v2.playerprefs";
			}
			// Unity versions before 5.3
			return getActivity().getPackageName();
		}

		// Returns a string form of the passed object.
		private String objToString(Object obj) {

			// If null, return null
			if ( obj == null ) {
				return "null";
			}

			// If a String, use to string
			if ( obj instanceof String ) {
				return (String)obj;
			}

			// If an int, use the int to string method
			if ( obj instanceof Integer ) {
				return Integer.toString((Integer)obj);
			}

			// If a Boolean, get the string
			if ( obj instanceof Boolean ) {
				// Only String, Integer and Boolean print their value. A Float, Long or string set
				// in the preferences logs as a note naming its class.
				return String.valueOf((Boolean)obj);
			}

			// Unsupported object in print out for debug
			return "Failed to get type of " + obj.getClass().getSimpleName();
		}


		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			if (json == null) {
				// Re-created by the system: the settings come from the activity's intent again.
				setJson(getActivity().getIntent().getExtras().getString(EXTRA_SETTINGS_JSON));
				setUnityVersion(getActivity().getIntent().getExtras().getFloat(UNITY_VERSION));
			}
			setPreferenceScreen(createPreferences());
		}
		public void onPause()
		{
			super.onPause();
			SharedPreferences sp = getPreferenceManager().getSharedPreferences();
			// Logs two files: the one this screen writes, then a private file named after
			// UnityPlayer.currentActivity's local class name.
			StringBuilder sb = new StringBuilder("Logging native shared prefs values for " + getPreferenceManager().getSharedPreferencesName() + " [");
			for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
				sb.append(entry.getKey() + ": " + objToString(entry.getValue()) + ", ");
			}
			sb.append("]\n ");
			sb.append("Logging for activity private preferences.... ");
			Activity activity = getActivity();
			// Both the fragment's activity and Unity's current activity are needed to open the
			// second file. If either is missing, only a warning is added, and the first section is
			// still logged.
			if (activity != null && UnityPlayer.currentActivity != null) {
				SharedPreferences activityPrefs = activity.getSharedPreferences(UnityPlayer.currentActivity.getLocalClassName(), Context.MODE_PRIVATE);
				for (Map.Entry<String, ?> entry : activityPrefs.getAll().entrySet()) {
					sb.append(entry.getKey() + ": " + objToString(entry.getValue()) + ", ");
				}
				sb.append("]\n ");
			} else {
				Logging.logWarning(TAG, "Activity is null when leaving settings. getActivity(): " + (getActivity() == null) + ", UnityPlayer.currentActivity: " + (UnityPlayer.currentActivity == null) + ".");
			}
			Logging.log(TAG, sb.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Shows the up arrow, which onOptionsItemSelected turns into finish().
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// getExtras() is used directly, so callers must pass at least one extra. With extras but
		// no JSON string, the activity closes.
		if (this.getIntent().getExtras().getString(EXTRA_SETTINGS_JSON) == null)
		{
			Logging.log(TAG, "No JSON sent to settings. Finishing activity.");
			finish();
			return;
		}


		// The fragment replaces the whole content view of the activity.
		TocaPreferenceFragment preFragment = TocaPreferenceFragment.create(this.getIntent().getExtras().getString(EXTRA_SETTINGS_JSON), this.getIntent().getExtras().getFloat(UNITY_VERSION));
		getFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, preFragment)
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		int id = menuItem.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * A switch that saves as an int. Turning it on shows a dialog, and its negative button
	 * switches it back off.
	 */
	static class TocaSwitchAlertPreference extends CheckBoxPreference
	{
		private final Listener mListener = new Listener();
		public String message;
		public String yes_button;
		public String no_button;

		public TocaSwitchAlertPreference(Context context) {
			super(context);

			// The row is not selectable, so tapping it does nothing; only the switch widget
			// changes the value.
			setSelectable(false);
			// R.layout.defaultswitch must hold a CompoundButton with id defaultswitch. Without it
			// the row shows but has no working switch.
			setWidgetLayoutResource(R.layout.defaultswitch);
		}

		@Override
		protected boolean getPersistedBoolean(boolean defaultReturnValue) {
			// The boolean default is mapped to 1 or 0 for the int lookup. A stored 1 reads as
			// true, and any other stored int reads as false.
			return super.getPersistedInt(defaultReturnValue?1:0) == 1;
		}

		protected void onBindView(View view) {
			super.onBindView(view);

			CompoundButton compoundButton = (CompoundButton)view.findViewById(R.id.defaultswitch);
			if (compoundButton != null) {
				// The widget is synced before the listener is attached, so this call does not fire
				// onCheckedChanged.
				compoundButton.setChecked(this.isChecked());
				compoundButton.setOnCheckedChangeListener(mListener);
			}
		}

		protected boolean persistBoolean(boolean value) {
			Logging.log(TAG, "TocaSwitchAlert persistBoolean: " + value);
			// Writes 1 or 0, so the key holds an int, which is what getPersistedBoolean reads
			// back.
			return super.persistInt(value?1:0);
		}

		class Listener implements CompoundButton.OnCheckedChangeListener
		{
			private Listener() {
			}

			public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
				// If a change listener vetoes the new state, only the widget is flipped back,
				// since the preference itself was never changed.
				if(!callChangeListener(isChecked)) {
					buttonView.setChecked(!isChecked);
				}
				else {
					setChecked(isChecked);
					// Only switching on shows the dialog. The positive button keeps the value on.
					if (isChecked) {
						// Display an alert on activation
						AlertDialog.Builder aBuilder = new AlertDialog.Builder(getContext());

						aBuilder.setMessage(message)
								.setPositiveButton(yes_button, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Do nothing...
									}
								})
								.setNegativeButton(no_button, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The change listener is asked again for false. If it
										// allows the change, the preference turns off; if it
										// vetoes, only the widget is set to false.
										if (!callChangeListener(false)) {
											buttonView.setChecked(false);
										} else {
											setChecked(false);
										}
									}
								});
						// Create the AlertDialog object and show it
						aBuilder.create().show();
					}
				}
			}
		}
	}

    /**
     * The same int-backed switch as the alert variant, without the dialog, and it also logs each
     * read.
     */
    private static class TocaSwitchPreference extends CheckBoxPreference {

        private final TocaSwitchPreference.Listener mListener;

        public TocaSwitchPreference(Context context) {
            super(context);
			mListener = new Listener();
            setSelectable(false);
            setWidgetLayoutResource(R.layout.defaultswitch);
        }

	    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
		    // Same mapping as the alert switch: stored 1 means true, any other int false.
		    boolean value = super.getPersistedInt(defaultReturnValue?1:0) == 1;
		    Logging.log(TAG, "TocaSwitchPreference getPersitedBoolean(" + defaultReturnValue + ") returns " + value);
		    return value;
	    }

        protected void onBindView(View view) {
			super.onBindView(view);

            CompoundButton compoundButton = (CompoundButton)view.findViewById(R.id.defaultswitch);
            if (compoundButton != null) {
                compoundButton.setChecked(this.isChecked());
                compoundButton.setOnCheckedChangeListener(mListener);
            }
        }

	    protected boolean persistBoolean(boolean value) {
		    Logging.log(TAG, "TocaSwitchPreference persistBoolean: " + value);
		    return super.persistInt(value?1:0);
	    }

        private class Listener implements CompoundButton.OnCheckedChangeListener {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!callChangeListener(isChecked)) {
                    buttonView.setChecked(!isChecked);
                } else {
					Logging.log(TAG, "Switch state");
                    setChecked(isChecked);
                }
            }
        }
    }

    /**
     * A plain text preference that stores the entered text as a string under the key.
     */
    private static class TocaEditTextPreference extends EditTextPreference {

        public TocaEditTextPreference(Context context) {
			super(context);
        }

        protected void onBindView(View view) {
			super.onBindView(view);
        }
    }
}
