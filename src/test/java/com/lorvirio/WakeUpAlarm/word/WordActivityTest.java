/*
 * Runs WordActivity under Robolectric from a ringing-alarm intent made by TestAlarms and checks
 * the word-rewriting task through its views alone. Each test calls start first, which builds the
 * activity and collects its eighteen letter buttons, wb1 to wb18. The helpers word, button and
 * delete then read the prompt and press buttons chosen by their text. Tests advance the main
 * looper so delayed steps run, then read the alarm's state back through TestAlarms.
 */
package com.lorvirio.WakeUpAlarm.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WordActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Intent intent;
    private WordActivity activity;
    /**
     * Filled only by start and never cleared, so start must run once per test; JUnit gives each
     * test a new instance.
     */
    private final ArrayList<Button> letters = new ArrayList<>();

    private void start(int difficulty) {
        intent = TestAlarms.ringing(context, 4, difficulty);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        activity = Robolectric.buildActivity(WordActivity.class, intent).setup().get();
        // Buttons are found by resource name; a missing wbN id gives 0, and findViewById then
        // returns null into the list.
        for (int i = 1; i <= 18; i++)
            letters.add(activity.findViewById(activity.getResources().getIdentifier("wb" + i, "id",
                    activity.getPackageName())));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The word to rewrite, after "Rewrite: ". */
    private String word() {
        return text(R.id.word_text_question).substring("Rewrite: ".length());
    }

    /**
     * With same true, returns the first button whose text starts with letter; with false, the
     * first that starts with any other letter. Throws when none matches, which fails the test.
     */
    private Button button(char letter, boolean same) {
        for (Button b : letters)
            if ((b.getText().charAt(0) == letter) == same)
                return b;
        throw new AssertionError("no button for " + letter);
    }

    private void delete() {
        ArrayList<View> found = new ArrayList<>();
        // Finds the control by its visible text rather than by id and clicks the first match.
        activity.getWindow().getDecorView().findViewsWithText(found, "Delete", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void threeRightWordsDismiss() {
        start(1);
        // Each round types the shown five-letter word, expects it echoed in green, then waits for
        // the next word; after the third round the alarm is dismissed.
        for (int step = 1; step <= 3; step++) {
            assertEquals(step + "/3", text(R.id.word_text_step));
            String word = word();
            assertEquals(5, word.length());
            for (char c : word.toCharArray())
                button(c, true).performClick();
            assertEquals(word, text(R.id.word_text_result));
            assertEquals(context.getColor(R.color.correct_green),
                    ((TextView) activity.findViewById(R.id.word_text_result)).getCurrentTextColor());
            // 750 ms of main-looper time lets the delayed step after a correct word run.
            ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        }
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, intent));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongWordBlinksRedAndDeleteRemovesLetters() {
        start(0);
        String word = word();
        Button other = button(word.charAt(0), false);
        // Four presses give only three copies, so input stops at three letters here, and the wrong
        // word shows in red.
        for (int i = 0; i < 4; i++)
            other.performClick();
        String wrong = other.getText().toString().repeat(3);
        TextView result = activity.findViewById(R.id.word_text_result);
        assertEquals(wrong, result.getText().toString());
        assertEquals(context.getColor(R.color.red), result.getCurrentTextColor());
        // After 500 ms the red has gone back to the normal foreground colour.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(context.getColor(R.color.primary_foreground), result.getCurrentTextColor());

        delete();
        assertEquals(wrong.substring(0, 2), result.getText().toString());
        delete();
        delete();
        // Once all three letters are deleted the result shows a single space, not an empty string,
        // and a wrong word never closes the activity.
        assertEquals(" ", result.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void snoozeSnoozes() {
        start(2);
        // Snoozing works without solving any word.
        activity.findViewById(R.id.word_snooze).performClick();
        assertEquals(AlarmInstance.SNOOZE_STATE, TestAlarms.state(context, intent));
    }
}
