/*
 * Robolectric tests of DefaultAlarmActivity, the ringing screen, opened with an intent from
 * TestAlarms whose data is a stored instance's uri. Each test acts through snooze, dismiss, back
 * or sensor readings, then reads the instance's stored state through TestAlarms, the next
 * scheduled ring through ShadowAlarmManager, and toasts, dialogs, stream volume or whether the
 * screen is finishing. Recorded purchases are cleared after every test.
 */
package com.lorvirio.WakeUpAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lorvirio.WakeUpAlarm.alarms.DefaultAlarmActivity;
import com.lorvirio.WakeUpAlarm.inappbilling.IabHelper;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenTest {
    private Context context;
    private Intent ringing;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Retargeted to the ringing screen; its data uri is what the scheduled ring must carry.
        ringing = TestAlarms.ringing(context, 3, 2).setClass(context, DefaultAlarmActivity.class);
    }

    @After
    public void tearDown() {
        // Cleared so that the ad-free purchase recorded in one test can't carry into the next.
        IabHelper.clearPurchases();
    }

    private DefaultAlarmActivity open(Intent intent) {
        return Robolectric.buildActivity(DefaultAlarmActivity.class, intent).setup().get();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void backSnoozesTheInstanceAndSchedulesItsNextRing() {
        DefaultAlarmActivity screen = open(ringing);
        assertEquals(TestAlarms.LABEL, screen.label);
        assertEquals(2, screen.difficulty);

        long before = System.currentTimeMillis();
        screen.onBackPressed();
        // Idling lets the broadcast the snooze sends reach the screen, which then finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmInstance.SNOOZE_STATE, TestAlarms.state(context, ringing));
        ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
        // The next ring comes at least ten minutes later, and as an exact alarm with no window.
        assertTrue(next.triggerAtTime >= before + 10 * 60 * 1000L);
        assertEquals("exact", 0, next.getWindowLengthMs());
        Intent rings = shadowOf(next.operation).getSavedIntent();
        assertEquals(ringing.getData(), rings.getData());
        // The scheduled ring opens the math task for the same instance uri.
        assertEquals("com.lorvirio.WakeUpAlarm.math.MathActivity", rings.getComponent().getClassName());
        assertTrue("the done broadcast closes the screen", screen.isFinishing());
    }

    @Test
    public void disabledSnoozeToastsAndKeepsRinging() {
        // With enable_snooze off, snooze only toasts: the state stays FIRED_STATE and the screen
        // stays open.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("enable_snooze", false).commit();
        DefaultAlarmActivity screen = open(ringing);
        screen.snooze();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.toast_snooze_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(AlarmInstance.FIRED_STATE, TestAlarms.state(context, ringing));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dismissStoresDismissedCancelsTheRingAndCloses() {
        DefaultAlarmActivity screen = open(ringing);
        screen.snooze();
        // Snoozing first and reopening shows that a dismiss also cancels the pending snooze ring.
        screen = open(ringing);
        screen.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, ringing));
        assertNull(alarms().getNextScheduledAlarm());
        assertTrue(screen.isFinishing());
        // With no store app present, dismissing shows no ad.
        assertNull("no store app, no ad", ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownInstanceClosesAtOnceAndPreviewChangesNothing() {
        // Instance 9999 is not stored, so the screen closes at once.
        assertTrue(open(new Intent(context, DefaultAlarmActivity.class)
                .setData(AlarmInstance.getUri(9999))).isFinishing());

        // A preview takes its label and difficulty from extras; its snooze and dismiss schedule
        // nothing and leave the stored instance at FIRED_STATE.
        DefaultAlarmActivity preview = open(new Intent(context, DefaultAlarmActivity.class)
                .putExtra("preview", true).putExtra("label", "Try").putExtra("difficulty", 1));
        assertEquals("Try", preview.label);
        preview.snooze();
        preview.dismiss();
        assertNull(alarms().getNextScheduledAlarm());
        assertEquals(AlarmInstance.FIRED_STATE, TestAlarms.state(context, ringing));
    }

    @Test
    public void dismissShowsTheInterstitialUnlessAdFreeWasBought() {
        // With a store app present, dismissing shows the interstitial as a showing dialog.
        TestAlarms.installStore(context);
        open(ringing).dismiss();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.reset();
        // After the ad-free product is recorded as bought, a dismiss shows no dialog.
        IabHelper.recordPurchase(ProductListActivity.SKU_AD_FREE);
        open(TestAlarms.ringing(context, 3, 0).setClass(context, DefaultAlarmActivity.class)).dismiss();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Lays the phone flat for six readings, then lifts it. */
    private static void liftPhone(DefaultAlarmActivity screen) {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // 9.8 on z alone is about one g, the phone lying flat; the two zero readings that follow
        // are the lift.
        for (float z : new float[] {9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 0f, 0f}) {
            screen.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0f, 0f, z}).build());
        }
    }

    @Test
    public void liftingThePhoneLowersTheVolumeAsSetAndPauseRestoresIt() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Pairs of reduce_alarm_volume setting and expected volume, each starting from 5: 0 gives
        // 0, 1 gives 1, 2 leaves 5.
        int[][] settingAndVolume = {{0, 0}, {1, 1}, {2, 5}};
        for (int[] expect : settingAndVolume) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("reduce_alarm_volume", String.valueOf(expect[0])).commit();
            audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
            liftPhone(open(ringing));
            assertEquals(expect[1], audio.getStreamVolume(AudioManager.STREAM_ALARM));
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("reduce_alarm_volume", "1").commit();
        // Starting from volume 0, setting 1 keeps it at 0.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        liftPhone(open(ringing));
        assertEquals("silent stays silent", 0, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        ActivityController<DefaultAlarmActivity> controller = Robolectric.buildActivity(DefaultAlarmActivity.class, ringing).setup();
        liftPhone(controller.get());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // Pausing restores the volume of 5; the loop allows up to five seconds for it to land
        // after pause returns.
        controller.pause();
        long end = System.currentTimeMillis() + 5000;
        while (audio.getStreamVolume(AudioManager.STREAM_ALARM) != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }
}
