package com.lorvirio.WakeUpAlarm.shake;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.Utils;
import com.lorvirio.WakeUpAlarm.alarms.DefaultAlarmActivity;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.widget.CircularSeekBar;
import com.lorvirio.WakeUpAlarm.widget.TextClock;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

/**
 * Alarm screen that is dismissed after enough shakes fill the progress ring from 0 to maxValue.
 */
public class ShakeActivity extends DefaultAlarmActivity implements OnClickListener {

	private int maxValue;
	private int deltaProgress;
	private int currentProgress;
	private float shake_gs;
	private CircularSeekBar mProgressView;
	private TextView mProgressText;

	ShowcaseView showcaseView;

	private int showcaseViewCounter = 0;

	private ImageView mShakeImg;
	private RotateAnimation anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.shake_activity);

		int primaryBackground = ColorPickerPreference.getPrimaryBackground(getApplicationContext());
		View ll = findViewById(R.id.shake_linear_layout);
		ll.setBackgroundColor(primaryBackground);

		// Set the time format according to the user's system settings.
		TextClock digitalClock = (TextClock) findViewById(R.id.digitalClock);
		Utils.setTimeFormat(digitalClock, (int) getResources().getDimension(R.dimen.bottom_text_size));

		maxValue = 100;
		deltaProgress = 2;
		currentProgress = 0;

		// shake_gs is the shake strength threshold handed to ShakeDetector. Easy also moves
		// faster: 5 per shake means 20 shakes, while the default 2 means 50.
		switch (difficulty) {
		case 0:
			shake_gs = 1;
			deltaProgress = 5;
			break;
		case 1:
			shake_gs = 2;
			break;
		case 2:
			shake_gs = 8;
			break;
		}

		TextView tv = (TextView) findViewById(R.id.alertTitle);
		tv.setText(label);

		mProgressView = (CircularSeekBar) findViewById(R.id.shake_progress);
		mProgressView.setMax(maxValue);
		// The ring only shows progress and cannot be dragged to fill it.
		mProgressView.setIsTouchEnabled(false);

		mProgressText = (TextView) findViewById(R.id.progress_text);
		mProgressText.setText("0");

		mShakeImg = (ImageView) findViewById(R.id.shake_img);
		// Rock the image back and forth around its center.
		anim = new RotateAnimation(-8f, 8f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Set the interpolator for the animation.
		anim.setInterpolator(new DecelerateInterpolator());
		// Repeat the animation indefinitely.
		anim.setRepeatCount(Animation.INFINITE);
		// Run the animation from beginning to end, and then reverse it.
		// The above two lines result in a semi-seamless looped animation.
		anim.setRepeatMode(Animation.REVERSE);

		anim.setDuration(400);
		mShakeImg.startAnimation(anim);

		ShakeDetector.create(this, new ShakeDetector.OnShakeListener() {

			@Override
			public void OnShake() {
				// Dismissal requires hitting maxValue exactly, so deltaProgress must divide
				// maxValue (100 / 5 and 100 / 2 both do).
				if (currentProgress < maxValue) {
					currentProgress += deltaProgress;
					if (currentProgress == maxValue) {
						dismiss();
						finish();
					}
					mProgressView.setProgress(currentProgress);
					mProgressText.setText(String.format("%d", currentProgress));
				}
			}
		});

		// Set accuracy values for shake detection
		ShakeDetector.updateConfiguration(shake_gs, 1);

		if (preview) {
		}
	}

	/**
	 * Advances the tutorial overlay to the snooze button, then hides it on the next click.
	 */
	@Override
	public void onClick(View v) {
		if (showcaseView != null) {
			switch (showcaseViewCounter) {
			case 0:
				showcaseView.setShowcase(new ViewTarget(findViewById(R.id.shake_snooze)), true);
				showcaseView.setContentTitle(getString(R.string.instructions_shake_snooze_title));
				showcaseView.setContentText(getText(R.string.instructions_shake_snooze_desc));
				showcaseView.setButtonText(getString(R.string.done));
				break;
			default:
				showcaseView.hide();
				break;
			}
			showcaseViewCounter++;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts detection that onStop or onBackPressed stopped.
		ShakeDetector.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts the animation that onStop cleared; onCreate starts it the first time.
		mShakeImg.startAnimation(anim);
	}

	public void shake_snooze(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Detection stops before a snooze that happens (a preview, or snoozing enabled), so shakes
		// during teardown add no progress; a refused snooze keeps the alarm and its shakes.
		if (preview || isSnoozeEnabled())
			ShakeDetector.stop();
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		// Stops sensor input and the looping animation while the screen is not visible.
		ShakeDetector.stop();
		mShakeImg.clearAnimation();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the detector after the activity is gone.
		ShakeDetector.destroy();
		mShakeImg.clearAnimation();
	}
}
