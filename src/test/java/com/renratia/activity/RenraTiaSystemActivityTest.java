/*
 * Checks the activity that shows the Unity player and turns the screen to landscape or reverse
 * landscape as the device tilts. @Before registers an accelerometer with the shadow sensor manager
 * and then sets the activity up, so the activity can find the sensor and register itself. tilt
 * sends a gravity reading for a given pitch to every registered listener. The screen must stop
 * listening once paused.
 */
package com.renratia.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class RenraTiaSystemActivityTest {

    private SensorManager sensors;
    private ActivityController<RenraTiaSystemActivity> system;

    @Before
    public void startWithAnAccelerometer() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before setup so the activity finds it when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        system = Robolectric.buildActivity(RenraTiaSystemActivity.class).setup();
    }

    @Test
    public void showsUnityAndTurnsTheScreenWithTheTilt() {
        RenraTiaSystemActivity activity = system.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(content.getChildAt(0).hasFocus());

        // A negative pitch asks for landscape; a positive pitch asks for reverse landscape.
        tilt(-0.3);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tilt(0.3);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());

        system.pause();
        // Pausing must unregister the activity from the sensor manager.
        assertFalse(shadowOf(sensors).hasListener(activity));
    }

    /** The first reading always applies; after it, only a pitch beyond 0.15 rad switches sides. */
    @Test
    public void onlyATiltPastTheThresholdSwitchesSides() {
        RenraTiaSystemActivity activity = system.get();
        // Worked sequence: 0.1 is the first reading and applies; -0.1 stays within 0.15 and keeps
        // reverse; -0.2 goes past it and flips; 0.1 keeps landscape; 0.2 flips back.
        tilt(0.1);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        tilt(-0.1);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        tilt(-0.2);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tilt(0.1);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tilt(0.2);
        assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    /** An accelerometer reading of gravity for a device at this pitch (radians), screen unrotated. */
    private void tilt(double pitch) {
        // For pitch p the reading is (0, -g·sin p, g·cos p); for example p = 0.2 gives about (0,
        // -1.95, 9.61) m/s².
        float g = SensorManager.GRAVITY_EARTH;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0f, (float) (-g * Math.sin(pitch)), (float) (g * Math.cos(pitch))})
                .build());
    }
}
