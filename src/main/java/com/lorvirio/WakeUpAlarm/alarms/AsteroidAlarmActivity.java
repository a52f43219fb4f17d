package com.lorvirio.WakeUpAlarm.alarms;

import android.content.ClipData;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.Utils;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.widget.TextClock;

/**
 * The "no problem" task: the asteroid is dragged onto the wake-up target to dismiss the alarm or
 * onto the snooze target to snooze it. A target lights up while the asteroid is over it and breaks
 * when the asteroid lands on it.
 */
public class AsteroidAlarmActivity extends DefaultAlarmActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first: it sets label, which is read below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.asteroid_alarm);

		findViewById(R.id.asteroid_alarm_linear_layout).setBackgroundColor(
				ColorPickerPreference.getPrimaryBackground(getApplicationContext()));

		Utils.setTimeFormat((TextClock) findViewById(R.id.digitalClock),
				(int) getResources().getDimension(R.dimen.bottom_text_size));

		TextView tv = (TextView) findViewById(R.id.alertTitle);
		tv.setText(label);

		// Touching the asteroid picks it up; the targets follow it through the drag events.
		findViewById(R.id.asteroid_drag).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger going down starts the drag; any other event is left unhandled.
				if (event.getAction() != MotionEvent.ACTION_DOWN)
					return false;
				// The clip is empty because the targets act on the drag actions alone.
				v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), v, 0);
				return true;
			}
		});
		// Each target keeps its own image and broken drawable; the area's id decides between
		// dismiss and snooze.
		findViewById(R.id.dismiss_area).setOnDragListener(new TargetListener(
				(ImageView) findViewById(R.id.dismiss_img), R.drawable.ic_asteroid_wakeup_broken));
		findViewById(R.id.snooze_area).setOnDragListener(new TargetListener(
				(ImageView) findViewById(R.id.snooze_img), R.drawable.ic_asteroid_snooze_broken));
	}

	/**
	 * A target area: shows itself while the asteroid is over it; a drop breaks its image and
	 * dismisses or snoozes.
	 */
	private class TargetListener implements View.OnDragListener {
		final ImageView image;
		final int brokenDrawable;

		TargetListener(ImageView image, int brokenDrawable) {
			this.image = image;
			this.brokenDrawable = brokenDrawable;
		}

		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_ENTERED:
				v.setBackgroundResource(R.drawable.asteroid_alarm_area_target);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
			// ENDED also resets, so a target left lit when the drag ends elsewhere goes back to
			// normal.
			case DragEvent.ACTION_DRAG_ENDED:
				v.setBackgroundResource(R.drawable.asteroid_alarm_area_normal);
				break;
			case DragEvent.ACTION_DROP:
				image.setImageResource(brokenDrawable);
				// Dismiss is recorded before the screen closes. The snooze target goes through
				// onBackPressed, the same path as the back key.
				if (v.getId() == R.id.dismiss_area) {
					dismiss();
					finish();
				} else
					onBackPressed();
				break;
			}
			// Returning true, also for ACTION_DRAG_STARTED, is what keeps this target receiving
			// the later drag events.
			return true;
		}
	}
}
