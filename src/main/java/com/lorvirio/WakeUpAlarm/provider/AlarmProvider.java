/*
 * Serves the alarm_instances table of alarms.db through two uri shapes: the whole table, and one
 * row by id. query, update and delete each turn the uri into a selection with where and args; the
 * selection and arguments that callers pass are not used, so the uri alone picks the rows. insert
 * accepts only the table uri and answers with the new row's uri. The helper is made in onCreate
 * and opens the database on first use.
 */
package com.lorvirio.WakeUpAlarm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the alarm instances in the app's SQLite database.
 */
public class AlarmProvider extends ContentProvider {
    /**
     * AlarmInstance builds its CONTENT_URI from this, so both sides agree on the authority.
     */
    public static final String AUTHORITY = "com.lorvirio.WakeUpAlarm";

    private static final int INSTANCES = 1;
    private static final int INSTANCES_ID = 2;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI(AUTHORITY, "instances", INSTANCES);
        // # matches digits only, so a path like instances/abc matches neither pattern and where
        // throws.
        sURIMatcher.addURI(AUTHORITY, "instances/#", INSTANCES_ID);
    }

    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when alarms.db is first created; AUTOINCREMENT keeps row ids from being
            // reused after deletes.
            db.execSQL("CREATE TABLE " + AlarmInstance.TABLE_NAME + " ("
                    + AlarmInstance._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + AlarmInstance.LABEL + " TEXT, "
                    + AlarmInstance.GAME + " INTEGER NOT NULL, "
                    + AlarmInstance.DIFFICULTY + " INTEGER NOT NULL, "
                    + AlarmInstance.TIME + " INTEGER NOT NULL, "
                    + AlarmInstance.ALARM_STATE + " INTEGER NOT NULL);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /** The selection for the uri: every instance, or the one whose id ends the uri. */
    private static String[] where(Uri uri) {
        switch (sURIMatcher.match(uri)) {
            case INSTANCES:
                // A null selection matches every row; args then yields null, as there is no second
                // entry.
                return new String[] {null};
            case INSTANCES_ID:
                // For a uri ending instances/5 this gives the selection _id=? with the argument 5,
                // bound rather than spliced into the SQL.
                return new String[] {AlarmInstance._ID + "=?", uri.getLastPathSegment()};
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    private static String[] args(String[] where) {
        // Only the id form carries an argument; a one-entry array means no arguments.
        return where.length > 1 ? new String[] {where[1]} : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {
        String[] where = where(uri);
        return mOpenHelper.getReadableDatabase().query(AlarmInstance.TABLE_NAME, projection, where[0], args(where),
                null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting at a row uri is refused; only the table uri is accepted.
        if (sURIMatcher.match(uri) != INSTANCES) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        long rowId = mOpenHelper.getWritableDatabase().insert(AlarmInstance.TABLE_NAME, null, values);
        return ContentUris.withAppendedId(AlarmInstance.CONTENT_URI, rowId);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] where = where(uri);
        return mOpenHelper.getWritableDatabase().update(AlarmInstance.TABLE_NAME, values, where[0], args(where));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] where = where(uri);
        return mOpenHelper.getWritableDatabase().delete(AlarmInstance.TABLE_NAME, where[0], args(where));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
