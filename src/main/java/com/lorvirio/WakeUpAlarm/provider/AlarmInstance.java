/*
 * Maps one alarm ringing to a row of the alarm_instances table and moves it through a content
 * resolver. addInstance inserts the row and takes the new id from the returned uri, getInstance
 * reads a row back by that id, and updateInstance rewrites it. createContentValues builds the
 * values for both writes, and getInstance reads columns by position in QUERY_COLUMNS order, so
 * that list, these fields and the table must stay in step. mId stays -1 until addInstance has
 * stored the instance.
 */
package com.lorvirio.WakeUpAlarm.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * One ringing of an alarm, stored by {@link AlarmProvider} and addressed by its content URI.
 */
public final class AlarmInstance {
    public static final Uri CONTENT_URI = Uri.parse("content://" + AlarmProvider.AUTHORITY + "/instances");

    public static final String TABLE_NAME = "alarm_instances";
    public static final String _ID = "_id";
    public static final String LABEL = "label";
    public static final String GAME = "game";
    public static final String DIFFICULTY = "difficulty";
    public static final String TIME = "time";
    public static final String ALARM_STATE = "alarm_state";

    /**
     * getInstance reads these by index, so this order decides which cursor column fills which
     * field.
     */
    private static final String[] QUERY_COLUMNS = {_ID, LABEL, GAME, DIFFICULTY, TIME, ALARM_STATE};

    /**
     * Values for mAlarmState; a new instance starts as FIRED_STATE.
     */
    public static final int FIRED_STATE = 0;
    public static final int SNOOZE_STATE = 1;
    public static final int DISMISSED_STATE = 2;

    public long mId = -1;
    public String mLabel = "";
    /** The task, a select_game_values index */
    public int mGame;
    public int mGameDifficulty;
    /** When it rings, in milliseconds since the epoch */
    public long mTime;
    public int mAlarmState = FIRED_STATE;

    public static Uri getUri(long instanceId) {
        return ContentUris.withAppendedId(CONTENT_URI, instanceId);
    }

    public static long getId(Uri contentUri) {
        return ContentUris.parseId(contentUri);
    }

    /** The stored instance, or null when there is none with that id. */
    public static AlarmInstance getInstance(ContentResolver cr, long instanceId) {
        Cursor cursor = cr.query(getUri(instanceId), QUERY_COLUMNS, null, null, null);
        // A null cursor is handled the same as an empty result: the caller gets null.
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AlarmInstance instance = new AlarmInstance();
            instance.mId = cursor.getLong(0);
            instance.mLabel = cursor.getString(1);
            instance.mGame = cursor.getInt(2);
            instance.mGameDifficulty = cursor.getInt(3);
            instance.mTime = cursor.getLong(4);
            instance.mAlarmState = cursor.getInt(5);
            return instance;
        } finally {
            // Closed in finally so the cursor is released on every path, the early return for no
            // row included.
            cursor.close();
        }
    }

    /** Stores a new instance and gives it its id. */
    public static AlarmInstance addInstance(ContentResolver cr, AlarmInstance instance) {
        // The provider answers with the instances uri plus the new row id, so parsing its last
        // segment yields the id; a uri ending instances/7 gives mId 7.
        instance.mId = getId(cr.insert(CONTENT_URI, createContentValues(instance)));
        return instance;
    }

    public static void updateInstance(ContentResolver cr, AlarmInstance instance) {
        cr.update(getUri(instance.mId), createContentValues(instance), null, null);
    }

    /**
     * _ID is left out, so an insert lets the database choose the id and an update never changes
     * it.
     */
    private static ContentValues createContentValues(AlarmInstance instance) {
        ContentValues values = new ContentValues();
        values.put(LABEL, instance.mLabel);
        values.put(GAME, instance.mGame);
        values.put(DIFFICULTY, instance.mGameDifficulty);
        values.put(TIME, instance.mTime);
        values.put(ALARM_STATE, instance.mAlarmState);
        return values;
    }

    @Override
    public String toString() {
        return "AlarmInstance{mId=" + mId + ", mLabel=" + mLabel + ", mGame=" + mGame
                + ", mGameDifficulty=" + mGameDifficulty + ", mTime=" + mTime + ", mAlarmState=" + mAlarmState + "}";
    }
}
