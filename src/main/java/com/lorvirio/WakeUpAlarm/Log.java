/*
 * Thin wrapper over android.util.Log that sends every message under the single LOGTAG tag, plus a
 * helper that turns a millisecond time into readable log text.
 */
package com.lorvirio.WakeUpAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
    public static final String LOGTAG = "AlarmClock";
    public static final boolean LOGV = false;

    public static void d(String logMe) {
        android.util.Log.d(LOGTAG, logMe);
    }

    public static void v(String logMe) {
        android.util.Log.v(LOGTAG, logMe);
    }

    public static void i(String logMe) {
        android.util.Log.i(LOGTAG, logMe);
    }

    public static void e(String logMe) {
        android.util.Log.e(LOGTAG, logMe);
    }

    public static void e(String logMe, Exception ex) {
        android.util.Log.e(LOGTAG, logMe, ex);
    }

    public static void w(String logMe) {
        android.util.Log.w(LOGTAG, logMe);
    }

    public static void wtf(String logMe) {
        android.util.Log.wtf(LOGTAG, logMe);
    }

    // Formatted time with milliseconds
    public static String formatTime(long millis) {
        // kk is the 1–24 hour, so a time just after midnight prints as 24:00:05.250. E appends the
        // day name, giving output like 24:00:05.250/Mon, depending on locale.
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm:ss.SSS/E");
        return formatter.format(new Date(millis));
    }
}
