/*
 * Extends the platform TextClock and adds nothing; both constructors, for code and for inflation
 * with attributes, pass straight to the superclass.
 */
package com.lorvirio.WakeUpAlarm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tasks' clock: the platform's TextClock.
 */
public class TextClock extends android.widget.TextClock {
    public TextClock(Context context) {
        super(context);
    }

    public TextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
