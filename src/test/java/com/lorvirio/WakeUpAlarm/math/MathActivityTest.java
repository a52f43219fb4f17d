/*
 * Answers the math task of MathActivity by reading the shown sum and clicking keypad buttons found
 * by resource name. The tests step the main looper by hand to get past the delays after an answer.
 * They then check the step counter, the result text and its colour, and the alarm's state as read
 * through TestAlarms.
 */
package com.lorvirio.WakeUpAlarm.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.TestAlarms;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MathActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Intent intent;
    private MathActivity activity;

    /**
     * Sets the intent and activity fields that every helper reads, so each test calls it first.
     */
    private void start(int difficulty) {
        intent = TestAlarms.ringing(context, 3, difficulty);
        activity = Robolectric.buildActivity(MathActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private void type(String digits) {
        // Digit buttons are found by their id names, math_0 to math_9.
        for (char d : digits.toCharArray())
            activity.findViewById(activity.getResources().getIdentifier("math_" + d, "id",
                    activity.getPackageName())).performClick();
    }

    /** The shown sum "a + b = " within the difficulty's operand range. */
    private int sum(int min, int max) {
        // The task text splits on spaces into a, the operator, b and "="; the operator is not
        // checked.
        String[] parts = text(R.id.math_text_task).split(" ");
        int a = Integer.parseInt(parts[0]), b = Integer.parseInt(parts[2]);
        assertTrue(a >= min && a <= max && b >= min && b <= max);
        return a + b;
    }

    @Test
    public void threeRightAnswersDismiss() {
        start(1);
        for (int step = 1; step <= 3; step++) {
            assertEquals(step + "/3", text(R.id.math_text_step));
            // Medium operands range from 20 to 49; the full answer turns the result green, and 750
            // ms later the next of three steps is shown.
            String answer = String.valueOf(sum(20, 49));
            type(answer);
            assertEquals(answer, text(R.id.math_text_result));
            assertEquals(context.getColor(R.color.correct_green), color(R.id.math_text_result));
            ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        }
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, intent));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongAnswerBlinksRedAndDeleteRemovesDigits() {
        start(2);
        String answer = String.valueOf(sum(50, 99));
        // Raises the last digit by one, wrapping 9 to 0: 147 becomes 148, and 139 becomes 130.
        String wrong = answer.substring(0, answer.length() - 1)
                + (char) ('0' + (answer.charAt(answer.length() - 1) - '0' + 1) % 10);
        // The trailing 5 is not appended; the wrong answer shows red and returns to the foreground
        // colour 500 ms later.
        type(wrong + "5");
        assertEquals(wrong, text(R.id.math_text_result));
        assertEquals(context.getColor(R.color.red), color(R.id.math_text_result));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(context.getColor(R.color.primary_foreground), color(R.id.math_text_result));

        // One delete drops the last digit, deleting every digit leaves 0 shown, and the alarm is
        // still ringing.
        activity.findViewById(R.id.math_delete).performClick();
        assertEquals(wrong.substring(0, wrong.length() - 1), text(R.id.math_text_result));
        for (int i = 0; i < wrong.length(); i++)
            activity.findViewById(R.id.math_delete).performClick();
        assertEquals("0", text(R.id.math_text_result));
        assertFalse(activity.isFinishing());
        assertEquals(AlarmInstance.FIRED_STATE, TestAlarms.state(context, intent));
    }

    @Test
    public void snoozeSnoozes() {
        start(0);
        // Snoozing from the math screen sets the alarm's state to snoozed.
        activity.findViewById(R.id.math_snooze).performClick();
        assertEquals(AlarmInstance.SNOOZE_STATE, TestAlarms.state(context, intent));
    }
}
