/*
 * Feeds fake accelerometer readings to ShakeActivity through Robolectric's sensor manager shadow,
 * then reads the shake count text and the progress ring. Each reading's timestamp builds on the
 * shared time field, so the spacing between shakes is exact. The tests cover what each shake adds
 * per difficulty, the force threshold, shakes too close together, a phone lying still, and the
 * snooze button with snoozing turned off and on.
 */
package com.lorvirio.WakeUpAlarm.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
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

import java.util.Random;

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
        // The sensor is registered before start builds any activity.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    private void start(int difficulty) {
        intent = TestAlarms.ringing(context, 5, difficulty);
        activity = Robolectric.buildActivity(ShakeActivity.class, intent).setup().get();
    }

    /** A reading (m/s²) at ms milliseconds after the last one. */
    private void read(long ms, float... values) {
        // Sensor timestamps are in nanoseconds, so 1000 ms adds 1,000,000,000.
        time += ms * 1000000L;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(values).setTimestamp(time).build());
    }

    /** A reading of force g (in g in all, straight down) at ms milliseconds after the last one. */
    private void shake(float g, long ms) {
        // Only z is set, so the reading's total size is g times standard gravity.
        read(ms, 0, 0, g * SensorManager.GRAVITY_EARTH);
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
        // On easy one 3 g shake adds 5 to both the text and the ring, and 20 shakes in all dismiss
        // the alarm.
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
        shake(2.5f, 1000); // 1.5 g beyond gravity: below the medium sensibility of 2 g
        // The first 3.5 g shake counts 2; the reading 100 ms later adds nothing, and one a second
        // later brings the count to 4.
        shake(3.5f, 1000);
        shake(3.5f, 100); // the same shake
        assertEquals("2", count());
        assertEquals(2, ring());
        shake(3.5f, 1000);
        assertEquals("4", count());
    }

    @Test
    public void aPhoneLyingStillIsNoShake() {
        Random noise = new Random(3);
        for (int d = 0; d < 3; d++) {
            start(d);
            // Noise of up to 0.3 m/s² either way on each axis around gravity, 20 ms apart.
            for (int i = 0; i < 500; i++) // 10 s
                read(20, noise.nextFloat() * 0.6f - 0.3f, noise.nextFloat() * 0.6f - 0.3f,
                        SensorManager.GRAVITY_EARTH + noise.nextFloat() * 0.6f - 0.3f);
            assertEquals("0", count());
        }
        // The last activity started, with d = 2, is the hard one.
        shake(9, 1000); // 8 g beyond gravity: not past the hard sensibility
        assertEquals("0", count());
    }

    @Test
    public void snoozeStopsTheDetectionAndARefusedOneKeepsIt() {
        // With snoozing turned off, the snooze click leaves detection on: a 20 g shake still
        // counts 2.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_snooze", false).commit();
        start(2);
        activity.findViewById(R.id.shake_snooze).performClick();
        shake(20, 1000);
        assertEquals("2", count());
        // Once snoozing is allowed, the click snoozes the alarm, and later shakes no longer count.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_snooze", true).commit();
        activity.findViewById(R.id.shake_snooze).performClick();
        assertEquals(AlarmInstance.SNOOZE_STATE, TestAlarms.state(context, intent));
        shake(20, 1000);
        assertEquals("2", count());
    }
}
