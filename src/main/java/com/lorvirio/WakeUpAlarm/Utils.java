package com.lorvirio.WakeUpAlarm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.lorvirio.WakeUpAlarm.widget.TextClock;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the task screens.
 */
public class Utils {
    /**
     * Gives the clock its 12-hour format, with the AM/PM marker at amPmFontSize pixels, and its
     * 24-hour format; the clock picks one by the system setting.
     */
    public static void setTimeFormat(TextClock clock, int amPmFontSize) {
        SpannableString format12 = new SpannableString("h:mm a");
        // The 'a' is the last character: "h:mm a" has length 6, so the span covers index 5 to 6.
        int amPm = format12.length() - 1;
        // Only the 'a' pattern letter is spanned, so only the AM/PM marker gets amPmFontSize.
        format12.setSpan(new AbsoluteSizeSpan(amPmFontSize), amPm, amPm + 1, Spannable.SPAN_POINT_MARK);
        clock.setFormat12Hour(format12);
        clock.setFormat24Hour("H:mm");
    }

    /**
     * Waits for a game thread to end, again after each interrupt, so that the surface is not
     * released while the thread can still lock its canvas.
     */
    public static void join(Thread thread) {
        // An interrupt only restarts the wait; the method returns only once the thread has ended.
        boolean retry = true;
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes an image from the assets and closes the asset's stream.
     */
    public static Bitmap decodeAsset(Resources res, String path) throws IOException {
        // try-with-resources closes the stream even when decoding throws. decodeStream returns
        // null for data it cannot decode.
        try (InputStream stream = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
