package com.lorvirio.WakeUpAlarm.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.TestAlarms;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;
import com.lorvirio.WakeUpAlarm.widget.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Intent intent;
    private ShakeActivity activity;
    private long time;

    @Before
    public void setUp() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    private void start(int difficulty) {
        intent = TestAlarms.ringing(context, 5, difficulty);
        activity = Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
    }

    /** A reading of force g (in g, straight down) at ms milliseconds after the last one. */
    private void shake(float g, long ms) {
        time += ms * 1000000L;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, g * SensorManager.GRAVITY_EARTH}).setTimestamp(time).build());
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.progress_text)).getText().toString();
    }

    private int ring() {
        return ((CircularSeekBar) activity.findViewById(R.id.shake_progress)).getProgress();
    }

    @Test
    public void twentyShakesOnEasyDismiss() {
        start(0);
        assertEquals("0", count());
        shake(3, 1000);
        assertEquals("5", count());
        assertEquals(5, ring());
        for (int i = 1; i < 20; i++)
            shake(3, 1000);
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, intent));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyForcesPastTheSensibilityAndApartCount() {
        start(1);
        shake(1.5f, 1000); // below the medium sensibility of 2 g
        shake(3, 1000);
        shake(3, 100); // the same shake
        assertEquals("2", count());
        assertEquals(2, ring());
        shake(3, 1000);
        assertEquals("4", count());
    }

    @Test
    public void snoozeStopsTheDetection() {
        start(2);
        activity.findViewById(R.id.shake_snooze).performClick();
        assertEquals(AlarmInstance.SNOOZE_STATE, TestAlarms.state(context, intent));
        shake(20, 1000);
        assertEquals("0", count());
    }
}
