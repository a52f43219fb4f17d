/*
 * Builds the intent that opens an instance's task screen, and moves an instance into the snooze or
 * dismissed state. Each move updates the stored instance, then schedules or cancels a pending
 * intent for that same screen with the alarm manager, and finally broadcasts ALARM_DONE_ACTION
 * within this package.
 */
package com.lorvirio.WakeUpAlarm.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lorvirio.WakeUpAlarm.Log;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

/**
 * Moves an alarm instance to its next state, stores it and schedules or cancels its ring.
 */
public final class AlarmStateManager {
	/**
	 * Sent after each snooze and each dismiss, limited to this app's package.
	 */
	public static final String ALARM_DONE_ACTION = "com.lorvirio.WakeUpAlarm.ALARM_DONE";

	/** The snooze length in minutes, a setting */
	public static final String KEY_SNOOZE_DURATION = "snooze_duration";
	/**
	 * Kept as text because the setting is read with getString and then parsed with
	 * Integer.parseInt.
	 */
	public static final String DEFAULT_SNOOZE_DURATION = "10";

	/** The task activity of each select_game_values index; random (8) is resolved before it rings. */
	private static final String[] TASK_ACTIVITIES = {
			"com.lorvirio.WakeUpAlarm.alarms.AsteroidAlarmActivity",
			"com.lorvirio.WakeUpAlarm.asteroids.AsteroidLauncher",
			"com.lorvirio.WakeUpAlarm.arkanoid.ArkaDroid",
			"com.lorvirio.WakeUpAlarm.math.MathActivity",
			"com.lorvirio.WakeUpAlarm.word.WordActivity",
			"com.lorvirio.WakeUpAlarm.shake.ShakeActivity",
			"com.lorvirio.WakeUpAlarm.labyrinth.LabyrinthActivity",
			"com.lorvirio.WakeUpAlarm.match3.Match3Activity"};

	/** The intent that opens the instance's task for that instance. */
	public static Intent createAlarmIntent(Context context, AlarmInstance instance) {
		// mGame indexes TASK_ACTIVITIES directly, so it must be 0 to 7 here; the data URI carries
		// the instance id, and FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start
		// it.
		return new Intent().setClassName(context, TASK_ACTIVITIES[instance.mGame])
				.setData(AlarmInstance.getUri(instance.mId))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static void setSnoozeState(Context context, AlarmInstance instance) {
		// A setting that is not a whole number makes parseInt throw NumberFormatException before
		// anything is changed.
		int minutes = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(KEY_SNOOZE_DURATION, DEFAULT_SNOOZE_DURATION));
		instance.mAlarmState = AlarmInstance.SNOOZE_STATE;
		// The 1000L keeps the product in long arithmetic; the default "10" gives now plus 600,000
		// ms.
		instance.mTime = System.currentTimeMillis() + minutes * 60 * 1000L;
		AlarmInstance.updateInstance(context.getContentResolver(), instance);
		Log.v("Snoozing " + instance + " until " + Log.formatTime(instance.mTime));
		// RTC_WAKEUP wakes the device at that wall-clock time to open the task screen again.
		getAlarmManager(context).setExact(AlarmManager.RTC_WAKEUP, instance.mTime, createRingIntent(context, instance));
		sendAlarmDone(context);
	}

	public static void setDismissState(Context context, AlarmInstance instance) {
		instance.mAlarmState = AlarmInstance.DISMISSED_STATE;
		AlarmInstance.updateInstance(context.getContentResolver(), instance);
		Log.v("Dismissed " + instance);
		// The pending intent is built exactly as when it was scheduled, so cancel matches the one
		// set for this instance.
		getAlarmManager(context).cancel(createRingIntent(context, instance));
		sendAlarmDone(context);
	}

	private static PendingIntent createRingIntent(Context context, AlarmInstance instance) {
		// The instance id is the request code, so each instance gets its own pending intent;
		// FLAG_UPDATE_CURRENT makes a later one for the same id replace the earlier intent's
		// extras.
		return PendingIntent.getActivity(context, (int) instance.mId, createAlarmIntent(context, instance),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static AlarmManager getAlarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static void sendAlarmDone(Context context) {
		context.sendBroadcast(new Intent(ALARM_DONE_ACTION).setPackage(context.getPackageName()));
	}
}
