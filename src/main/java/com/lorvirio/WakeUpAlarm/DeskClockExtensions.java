package com.lorvirio.WakeUpAlarm;

import android.content.Context;

import com.lorvirio.WakeUpAlarm.provider.Alarm;

/**
 * Contain the deskclock part of an extension
 */
public interface DeskClockExtensions {

    /**
     * Add an alarm which is shown in the alarm list and can be deleted
     * @param context the context providing all the necessary services
     * @param alarm the alarm which should show up in the list
     */
    void addAlarm(final Context context, final Alarm alarm);

    /**
     * Delete the alarm with the given id
     * @param context the context providing all the necessary services
     * @param alarmId the id of the alarm to delete
     */
    void deleteAlarm(final Context context, long alarmId);
}
