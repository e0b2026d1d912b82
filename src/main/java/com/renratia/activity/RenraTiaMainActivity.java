/*
 * Before the inherited onCreate runs, sets up Crashlytics and Adjust tracking from resources and
 * copies saved preferences into the package-named store. When the inherited onReady hook fires, it
 * starts the game activity named by ACTIVITY_CLASS_NAME, forwards the launch extras and finishes
 * itself.
 */
package com.renratia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.crashlytics.android.Crashlytics;
import com.renratia.tracking.AdjustHandler;
import com.renratia.utils.ResourceUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Map;

public class RenraTiaMainActivity extends ExpansionActivity
{
    private static final String TAG = RenraTiaMainActivity.class.getSimpleName();

    /**
     * Used twice: as the class the game intent starts, and as the preferences name that
     * copyPlayerPrefs reads from.
     */
    private static final String ACTIVITY_CLASS_NAME = "com.renratia.activity.RenraTiaNativeActivity";

   @Override
   public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
      return super.onCreateView(parent, name, context, attrs);
   }

   @Override
   public View onCreateView(String name, Context context, AttributeSet attrs) {
      return super.onCreateView(name, context, attrs);
   }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i("ceshi","onCreate: 调用了TocaBocaMainActivity");
        ResourceUtil.LogResourceUtil(this);
        log(LogLevel.DEBUG, TAG, "onCreate");
        // Crash reporting is on unless the disable_crashlytics resource is true.
        if(!ResourceUtil.getResourceBoolean(this, "disable_crashlytics"))
        {
            Fabric.with(this, new Crashlytics());
        }

        copyPlayerPrefs(this, ACTIVITY_CLASS_NAME);

        // Pull Adjust constants from resources and use the XML configuration
        // to set the behavior. Adjust tracking is enabled when an app token is set.
        String adjustToken       = ResourceUtil.getResourceString(this, "adjust_app_token");
        // true selects the production environment, false the sandbox.
        Boolean adjustProduction = ResourceUtil.getResourceBoolean(this, "adjust_production_environment");

        String environment = adjustProduction ? AdjustConfig.ENVIRONMENT_PRODUCTION : AdjustConfig.ENVIRONMENT_SANDBOX;

        // A blank token such as "  " skips Adjust entirely, so no listener is registered.
        if(adjustToken != null && adjustToken.trim().length() > 0){
            AdjustConfig config = new AdjustConfig(this, adjustToken, environment);
            config.setOnAttributionChangedListener(new AdjustHandler());
            Adjust.onCreate(config);
        }

        // Called last, so crash reporting, the preference copy and Adjust are in place before the
        // inherited onCreate logic runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies the preferences stored under the given name into the preferences
     * named after the package, if those are still empty, so the native activity
     * can access data stored earlier (e.g. "firstRun" values).
     *
     * @param context the context used to open the preferences
     * @param collectFrom name of the preferences to copy from
     */
    protected static void copyPlayerPrefs(Context context, String collectFrom){
        // Only Integer, Float and String values are copied.
        SharedPreferences targetPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Copies only while the target store has no keys; once any key exists, later launches
        // never overwrite it.
        if(targetPrefs.getAll().isEmpty()){
            SharedPreferences.Editor targetEdit = targetPrefs.edit();
            SharedPreferences sourcePrefs = context.getSharedPreferences(collectFrom, Context.MODE_PRIVATE);
            Map<String,?> sourceData = sourcePrefs.getAll();
            for(Map.Entry<String,?> entry : sourceData.entrySet()){
                Object value = entry.getValue();
                // Compares exact classes, so a Boolean or Long entry matches no branch and is
                // dropped.
                if(value.getClass() == Integer.class){
                    targetEdit.putInt(entry.getKey(), ((Integer) value).intValue());
                }
                else if( value.getClass() == Float.class ){
                    targetEdit.putFloat( entry.getKey(), ((Float) value).floatValue() );
                }
                else if( value.getClass() == String.class ){
                    targetEdit.putString( entry.getKey(), (String) value );
                }
            }
            // commit writes synchronously, so the copied values are stored before onCreate
            // continues.
            targetEdit.commit();
        }
    }

    public void startGameActivity(){
        log(LogLevel.INFO, TAG, "Starting game activity.");

        try
        {
            // The class is looked up by name; if it is absent, ClassNotFoundException is logged
            // and this activity stays open.
            Intent i = new Intent(RenraTiaMainActivity.this, Class.forName(ACTIVITY_CLASS_NAME));
                                  // CLEAR_TOP removes any activities above an existing instance of
                                  // the target in the task; NO_ANIMATION suppresses the
                                  // transition.
                                  i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                          | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                  // Forwards the launch extras so data from the starting intent
                                  // reaches the game activity.
                                  Bundle extras = getIntent().getExtras();

                                  if(extras != null) {
                                  i.putExtras(extras);
                      }
                            startActivity(i);
            // Finishing removes this activity from the back stack, so back does not return to it.
            if(!RenraTiaMainActivity.this.isFinishing()) {
                finish();
            }
        }
        catch (ClassNotFoundException e)
        {
            log(LogLevel.ERROR, TAG, "Failed to start game activity.", e);
        }
    }

    /**
     * Overrides the inherited onReady hook to go straight to the game activity.
     */
    @Override
    public void onReady()
    {
        startGameActivity();
    }
}
