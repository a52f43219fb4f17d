/*
 * An alarm-dismissal puzzle in which the user rebuilds a shown letter sequence by tapping eighteen
 * randomly lettered buttons, over max_step rounds, before the alarm is dismissed. onCreate picks
 * the sequence length from difficulty and calls set_new_task, which relabels the buttons and
 * builds the target from distinct buttons. word_letter_onClick appends letters and flashes the
 * result text through change_result_color; after a correct answer it schedules the next task or
 * dismissal. The result, result_correct and step fields link these methods, and run_changeback
 * restores the normal text color after each flash.
 */
package com.lorvirio.WakeUpAlarm.word;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.Utils;
import com.lorvirio.WakeUpAlarm.alarms.DefaultAlarmActivity;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.widget.TextClock;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.Random;

public class WordActivity extends DefaultAlarmActivity implements View.OnClickListener {
    Context mycontext;
    /**
     * Must equal the length of BUTTON_IDS, because set_new_task indexes BUTTON_IDS with a
     * permutation of this size.
     */
    int button_num = 18; // number of buttons
    String result = ""; // user input
    String result_correct; // correct answer
    int step = 0;
    int max_step = 3;
    int correct_time = 750;
    int incorrect_time = 500;
    /**
     * Must not exceed button_num, since the target takes the first num_letter permutation entries.
     */
    int num_letter = 3;
    TextView text_view_result;
    TextView text_view_task;
    TextView text_view_step;
    private static final int[] BUTTON_IDS = {
            R.id.wb1, R.id.wb2, R.id.wb3, R.id.wb4, R.id.wb5,
            R.id.wb6, R.id.wb7, R.id.wb8, R.id.wb9, R.id.wb10,
            R.id.wb11, R.id.wb12, R.id.wb13, R.id.wb14,
            R.id.wb15, R.id.wb16, R.id.wb17, R.id.wb18
    };

    /**
     * Posted on text_view_result after each color flash, and removed before a green flash.
     */
    Runnable run_changeback = new Runnable() {
        public void run() {
            text_view_result.setTextColor(
                    mycontext.getResources().getColor(R.color.primary_foreground));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mycontext = getApplicationContext();
        setContentView(R.layout.word_activity);

        int primaryBackground = ColorPickerPreference.getPrimaryBackground(getApplicationContext());
        findViewById(R.id.word_linear_layout).setBackgroundColor(primaryBackground);

        Utils.setTimeFormat((TextClock) findViewById(R.id.digitalClock), (int)
                getResources().getDimension(R.dimen.bottom_text_size));

        // Set the title
        TextView tv = (TextView) findViewById(R.id.alertTitle);
        tv.setText(label);

        // Set the number of letter depends on the difficulty level selected.
        switch(difficulty){
            // Difficulty 0, 1 and 2 give 3, 5 and 7 letters; any other value falls back to 3.
            case 0: num_letter = 3; break;
            case 1: num_letter = 5; break;
            case 2: num_letter = 7; break;
            default: num_letter = 3; break;
        }

        text_view_result = findViewById(R.id.word_text_result);
        text_view_task = findViewById(R.id.word_text_question);
        text_view_step = findViewById(R.id.word_text_step);
        // set_new_task increments step, so the first task is shown as step 1.
        set_new_task(num_letter); // Get a new task

        if (preview) {
        }
    }

    ShowcaseView showcaseView;
    private int showcaseViewCounter = 0;

    /**
     * Each click advances the instruction sequence: the first points at the letter area, the
     * second at the snooze button with a done label, and any later click hides the showcase.
     */
    public void onClick(View view) {
        if (showcaseView != null) {
            switch (showcaseViewCounter) {
                case 0:
                    showcaseView.setShowcase(new ViewTarget(findViewById(R.id.words_area)), true);
                    showcaseView.setContentTitle(getString(R.string.instructions_word_table_title));
                    showcaseView.setContentText(getText(R.string.instructions_word_table_desc));
                    break;

                case 1:
                    showcaseView.setShowcase(
                            new ViewTarget(findViewById(R.id.word_snooze)), true);
                    showcaseView.setContentTitle(getString(R.string.instructions_word_snooze_title));
                    showcaseView.setContentText(getText(R.string.instructions_word_snooze_desc));
                    showcaseView.setButtonText(getString(R.string.done));
                    break;

                default:
                    showcaseView.hide();
                    break;
            }
            showcaseViewCounter++;
        }

    }

    public void word_letter_onClick(View vw) {
        Button b = (Button) vw; // Input: the button clicked
        String old_result = result;
        result = result + b.getText().toString(); // Update the user input
        // result only grows by one letter per tap, so it matches once the taps spell the whole
        // target, for example Q, A, Z for "QAZ".
        if (result.equals(result_correct)) {
            text_view_result.setText(result);
            change_result_color(R.color.correct_green, correct_time); // show green text
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    // after correct answer, proceed to the next task
                    if (step == max_step) {
                        dismiss();
                        finish();
                    }
                    else{
                        set_new_task(num_letter);
                    }
                }
            };
            // The delay equals the green flash, so the solved word stays visible before the
            // buttons change; after the third task step equals max_step and the alarm is
            // dismissed.
            handler.postDelayed(r, correct_time);
        }
        else if (result.length() > num_letter) { // wrong input
            result = old_result;
            change_result_color(R.color.red, incorrect_time); // show red text
        }
        else if (result.length() == num_letter) { // wrong input
            change_result_color(R.color.red, incorrect_time); // show red text
            text_view_result.setText(result);
        }
        else { // keep input while it has fewer letters than required
            text_view_result.setText(result);
        }
    }

    public void word_deleteOne(View view) {
        Context mycontext = getApplicationContext();
        // Deletion is ignored while the text is green, so a solved answer can't be edited during
        // the delay before the next task.
        if (text_view_result.getCurrentTextColor() != mycontext.getResources().getColor(R.color.correct_green)) {
            if (result.length() != 1 && result.length() != 0) {
                result = result.substring(0, result.length() - 1);
                text_view_result.setText(result);
            }
            else {
                // With one or no letters left, the input is cleared and the view shows a single
                // space.
                result = "";
                text_view_result.setText(" ");
            }
        }
    }

    public void word_snooze(View view) {
        onBackPressed();
    }

    public void set_new_task(int num_letters){

        // Reset the user input
        result = "";
        text_view_result.setText(result);

        // Get new buttons
        String alphabet = "QWERTYUIOPASDFGHJKLZXCVBNM";
        for (int i : BUTTON_IDS) {
            Button button_temp = (Button) findViewById(i);
            // Letters are drawn independently, so several buttons can carry the same letter.
            button_temp.setText(Character.toString(alphabet.charAt(randInt(0, alphabet.length()-1))));
        }

        // Find the correct answer
        result_correct = "";
        // The first num_letters entries of the shuffle are distinct indices, so no button is used
        // twice, though the target can still repeat a letter.
        int [] randomperm = getRandomPermutation(button_num);
        for (int i = 0; i < num_letters; i++) {
            Button button_temp = (Button) findViewById(BUTTON_IDS[randomperm[i]]);
            result_correct += button_temp.getText().toString();
        }
        text_view_task.setText(getResources().getString(R.string.rewrite) + ": " + result_correct);

        // update text showing the current step
        step += 1;
        text_view_step.setText(getResources().getString(R.string.step) + " " + step + "/" + max_step);
        // This call replaces the text set just above, so the view shows only the count, for
        // example "2/3".
        text_view_step.setText(step + "/" + max_step);
    }

    /**
     * Returns a value from min to max inclusive: randInt(0, 25) calls nextInt(26) and yields 0 to
     * 25.
     */
    public static int randInt(int min, int max) {
        // Usually this can be a field rather than a method variable
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Builds 0..length-1, then swaps each position i with a random position from i to the end. For
     * length 3, i = 0 picks from 0 to 2, i = 1 from 1 to 2, and i = 2 swaps with itself.
     */
    public static int[] getRandomPermutation(int length) {
        int[] array = new int[length];
        for (int i=0; i<array.length; i++) {
            array[i] = i;
        }
        for (int i=0; i<length; i++) {
            //gen random num
            Random r = new Random();
            int ran = i + r.nextInt(length -i);
            //swap
            int temp = array[i];
            array[i] = array[ran];
            array[ran] = temp;
        }
        return array;
    }

    public void change_result_color(int color_blink, int time){
        Context mycontext = getApplicationContext();
        // Removing a pending reset left by an earlier red flash keeps it from cutting the green
        // display short.
        if (color_blink == R.color.correct_green) {
            text_view_result.removeCallbacks(run_changeback);
        }
        // While the text is green, further flashes are ignored, so a red flash can't replace the
        // green one.
        if (text_view_result.getCurrentTextColor() != mycontext.getResources().getColor(R.color.correct_green)) {
            text_view_result.setTextColor(mycontext.getResources().getColor(color_blink));
            text_view_result.postDelayed(run_changeback, time);
        }
    }
}
