package com.lorvirio.WakeUpAlarm.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.lorvirio.WakeUpAlarm.R;

/**
 * The screens' background colour: R.color.primary_background unless the user stored another.
 */
public class ColorPickerPreference {
    /** The settings key of the stored background colour */
    public static final String KEY_PRIMARY_BACKGROUND = "primary_background";

    public static int getPrimaryBackground(Context context) {
        // The colour resource is read again on every call and used only when no value is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_PRIMARY_BACKGROUND,
                context.getResources().getColor(R.color.primary_background));
    }

    /** The colour with its red, green and blue scaled by factor (below 1 darker), alpha kept. */
    public static int changeColorByFactor(int color, float factor) {
        // Factor 0.5 turns (200, 100, 50) into (100, 50, 25). Factor 1.5 gives (255, 150, 75),
        // since each channel is capped at 255.
        return Color.argb(Color.alpha(color),
                Math.min(255, Math.round(Color.red(color) * factor)),
                Math.min(255, Math.round(Color.green(color) * factor)),
                Math.min(255, Math.round(Color.blue(color) * factor)));
    }
}
