/*
 * Alarm screen that is dismissed only by solving a series of addition tasks. onCreate picks the
 * operand range from the difficulty and shows the first task. Digit buttons feed
 * math_number_onClick, which builds the typed answer and compares it with result_correct. A
 * correct answer turns green, and after a delay either ends the alarm or loads the next task. The
 * green text colour also acts as a "solved" flag that blocks deleting and red blinks, while
 * onClick walks the showcase tutorial.
 */
package com.lorvirio.WakeUpAlarm.math;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MathActivity extends DefaultAlarmActivity implements OnClickListener {

	TextView text_view_result;
	TextView text_view_task;
	TextView text_view_step;

	/**
	 * Typed answer held as a digit string, where "0" stands for an empty entry.
	 */
	String result = "0";
	int result_correct;
	int min = 0;
	int max = 10;
	int step = 0;
	int max_step = 3;
	/**
	 * Blink durations in milliseconds; correct_time is also the delay before the next task or the
	 * finish.
	 */
	int correct_time = 750;
	int incorrect_time = 500;
	Context mycontext;

	private int showcaseViewCounter = 0;

	/**
	 * Restores the normal text colour; change_result_color posts it to end a blink.
	 */
	Runnable run_changeback = new Runnable() {
		public void run() {
			text_view_result.setTextColor(mycontext.getResources().getColor(R.color.primary_foreground));
		}
	};

	ShowcaseView showcaseView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mycontext = getApplicationContext();

		setContentView(R.layout.math_activity);

		int primaryBackground = ColorPickerPreference.getPrimaryBackground(getApplicationContext());

		// 0.95 insures the background is slightly brighter than the
		// buttons
		int primaryBackgroundDarker = ColorPickerPreference.changeColorByFactor(primaryBackground, 0.95f);

		View ll = findViewById(R.id.math_linear_layout);
		ll.setBackgroundColor(primaryBackground);

		Button[] button = new Button[10];
		int id;
		for (int i = 0; i < 10; i++) {
			id = getResources().getIdentifier("math_" + i, "id", getPackageName());
			button[i] = (Button) findViewById(id);

			button[i].setTextColor(primaryBackgroundDarker);
		}

		// Set the time format according to the system settings.
		TextClock digitalClock = (TextClock) findViewById(R.id.digitalClock);
		Utils.setTimeFormat(digitalClock, (int) getResources().getDimension(R.dimen.bottom_text_size));

		// Operand range for each difficulty; for example, difficulty 1 draws both operands from
		// 20..49, so sums fall in 40..98.
		switch (difficulty) {
		case 0:
			min = 0;
			max = 19;
			break;
		case 1:
			min = 20;
			max = 49;
			break;
		case 2:
			min = 50;
			max = 99;
			break;
		default:
			min = 0;
			max = 99;
		}

		TextView tv = (TextView) findViewById(R.id.alertTitle);
		tv.setText(label);

		text_view_result = (TextView) findViewById(R.id.math_text_result);
		text_view_task = (TextView) findViewById(R.id.math_text_task);
		text_view_step = (TextView) findViewById(R.id.math_text_step);

		set_new_task(min, max);

		if (preview) {
		}
	}
	
	public void onClick(View v)
	{	
		if (showcaseView != null) {
			// Each click advances one tutorial page: 0 highlights the number table, 1 highlights
			// snooze and relabels the button, and any later click hides it.
			switch (showcaseViewCounter) {
			case 0:
				showcaseView.setShowcase(new ViewTarget(findViewById(R.id.numbers_table)), true);
				showcaseView.setContentTitle(getString(R.string.instructions_math_table_title));
				showcaseView.setContentText(getText(R.string.instructions_math_table_desc));
				break;
			case 1:
				showcaseView.setShowcase(new ViewTarget(findViewById(R.id.math_snooze)), true);
				showcaseView.setContentTitle(getString(R.string.instructions_math_snooze_title));
				showcaseView.setContentText(getText(R.string.instructions_math_snooze_desc));
				showcaseView.setButtonText(getString(R.string.done));
				break;
			default:
				showcaseView.hide();
				break;
			}
			showcaseViewCounter++;
		}
	}

	public void math_number_onClick(View v) {
		// Number of digits the answer needs, e.g. 57 gives 2.
		int res_length = String.valueOf(result_correct).length();

		Button b = (Button) v;
		String old_result = result;
		// An entry of "0" is replaced rather than appended to, so pressing 5 gives "5", not "05".
		if (Integer.parseInt(result) > 0)
			result += b.getText().toString();
		else
			result = b.getText().toString();

		// With result_correct 57, typing 5 shows "5" in the final branch and then 7 matches here.
		if (Integer.parseInt(result) == result_correct) {

			text_view_result.setText(result);

			change_result_color(R.color.correct_green, correct_time);

			Handler handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					// set_new_task increments step, so the alarm ends once the max_step-th task is
					// solved.
					if (step == max_step) {
						dismiss();
						finish();
					} else
						set_new_task(min, max);
				}
			};

			handler.postDelayed(r, correct_time);
		} else if (result.length() > res_length) {
			result = old_result;
			change_result_color(R.color.red, incorrect_time);
		}

		else if (result.length() == res_length) {
			change_result_color(R.color.red, incorrect_time);
			text_view_result.setText(result);
		}

		else {
			text_view_result.setText(result);
		}

	}

	public void math_deleteOne(View v) {
		Context context = getApplicationContext();
		// Green means the task is already solved and the next one is pending, so edits are
		// ignored.
		if (text_view_result.getCurrentTextColor() != context.getResources().getColor(R.color.correct_green)) {

			if (result.length() == 1) {
				result = "0";
			} else {
				result = result.substring(0, result.length() - 1);
			}

			text_view_result.setText(result);
		}
	}

	public void math_snooze(View v) {
		onBackPressed();
	}

	public void set_new_task(int minn, int maxx) {

		// Also resets the entry and advances the step counter shown as step/max_step.
		int task_a = randInt(minn, maxx);
		int task_b = randInt(minn, maxx);

		result_correct = task_a + task_b;
		text_view_task.setText(task_a + " + " + task_b + " = ");

		result = "0";
		text_view_result.setText(result);

		step++;
		text_view_step.setText(step + "/" + max_step);

	}

	public static int randInt(int min, int max) {
		Random rand = new Random();
		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		return rand.nextInt((max - min) + 1) + min;
	}

	public void change_result_color(int color_blink, int time) {
		Context context = getApplicationContext();
		if (color_blink == R.color.correct_green) {
			// Cancels a pending revert from an earlier red blink, so it cannot cut the green
			// short.
			text_view_result.removeCallbacks(run_changeback);
		}
		// While green is showing, further blinks are skipped so a solved answer keeps its colour.
		if (text_view_result.getCurrentTextColor() != context.getResources().getColor(R.color.correct_green)) {
			text_view_result.setTextColor(context.getResources().getColor(color_blink));
			text_view_result.postDelayed(run_changeback, time);

		}
	}

}
