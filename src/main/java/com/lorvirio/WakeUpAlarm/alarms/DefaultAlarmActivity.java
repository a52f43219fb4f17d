package com.lorvirio.WakeUpAlarm.alarms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Toast;

import com.lormevik.zen.AdMobs;
import com.lorvirio.WakeUpAlarm.Log;
import com.lorvirio.WakeUpAlarm.ProductListActivity;
import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.inappbilling.IabHelper;
import com.lorvirio.WakeUpAlarm.inappbilling.IabResult;
import com.lorvirio.WakeUpAlarm.inappbilling.Inventory;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DefaultAlarmActivity extends Activity implements SensorEventListener {

	/**
	 * AlarmActivity listens for this broadcast intent, so that other
	 * applications can snooze the alarm
	 */
	public static final String ALARM_SNOOZE_ACTION = "com.lorvirio.WakeUpAlarm.ALARM_SNOOZE";

	/**
	 * AlarmActivity listens for this broadcast intent, so that other
	 * applications can dismiss the alarm
	 */
	public static final String ALARM_DISMISS_ACTION = "com.lorvirio.WakeUpAlarm.ALARM_DISMISS";

	/**
	 * The default setting where to reduce volume
	 */
	public static final String DEFAULT_REDUCE_VOLUME = "1";

	public static final boolean showNative = false;

	protected boolean preview = false;

	public int difficulty = 0;

	public String label = "";

	protected AlarmInstance mInstance;

	/**
	 * Time at which the activity was created
	 */
	protected long startTime;

	private AudioManager mAudioManager;

	/**
	 * The current iteration of onSensorChanged
	 */
	private int mIteration;

	/**
	 * Z-Axis Gravity Value
	 */
	private float mZGravity;
	private float mLastZGravity;

	/**
	 * Alarm stream volume when the activity was created, restored on pause
	 * and destroy
	 */
	private int mOriginalVolume;

	private SensorManager sensorMan;
	private Sensor accelerometer;

	/**
	 * One static thread shared by every instance, so volume restores run in the order they were
	 * scheduled.
	 */
	private static final ScheduledExecutorService worker = Executors
			.newSingleThreadScheduledExecutor();

	public static final boolean SHOW_PREVIEW_INSTRUCTIONS = false;

	/**
	 * Broadcast receiver that listens for {@link #ALARM_SNOOZE_ACTION},
	 * {@link #ALARM_DISMISS_ACTION}, and the alarm done broadcast
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v("AlarmActivity - Broadcast Receiver - " + action);
			if (action.equals(ALARM_SNOOZE_ACTION)) {
				snooze();
			} else if (action.equals(ALARM_DISMISS_ACTION)) {
				dismiss();
			} else if (action.equals(AlarmStateManager.ALARM_DONE_ACTION)) {
				finish();
			} else {
				Log.i("Unknown broadcast in AlarmActivity: " + action);
			}
		}
	};

	IabHelper mHelper;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				Log.d("In-app Query Failure: " + result);
				return;
			}

			Log.d("In-app Query Success: " + result);

			// Ads show only when neither SKU is owned. showAd stays false until this query
			// succeeds, so an early dismiss shows no ad.
			showAd = !inventory.hasPurchase(ProductListActivity.SKU_AD_FREE)
					&& !inventory
							.hasPurchase(ProductListActivity.SKU_PREMIUM);
			Log.d("User is " + ((showAd) ? "NOT Ad Free" : "Ad Free"));

			if (showAd) {
				requestNewInterstitial();
			}
		}
	};

	/**
	 * Snooze the alarm
	 */
	public void snooze() {
		if (!preview) {
			if (isSnoozeEnabled()) {
				AlarmStateManager.setSnoozeState(DefaultAlarmActivity.this,
						mInstance);
			} else {
				Toast
						.makeText(getApplicationContext(),
								R.string.toast_snooze_disabled,
								Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Whether snoozing a ringing alarm is allowed: the enable_snooze setting, on by default.
	 */
	protected boolean isSnoozeEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getBoolean("enable_snooze", true);
	}

	/**
	 * Dismiss the alarm
	 */
	public void dismiss() {
		if (!preview) {
			AlarmStateManager.setDismissState(this, mInstance);

			if (showAd)
				showInterstitial();
		}

		long endTime = SystemClock.elapsedRealtime();

		Log.v("Played game " + getClass().getSimpleName());
		Log.v("Difficulty " + difficulty);
		Log.v("Label " + label);
		// elapsedRealtime is in milliseconds, so 12345 ms logs as "12.3s".
		Log.v("Elapsed time " + String.format("%.1f", (endTime - startTime) * .001)+"s");
	}	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		sensorMan = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Record the start time so we can compute the actual time spent to
		// complete this game
		startTime = SystemClock.elapsedRealtime();

		mAudioManager = (AudioManager) getApplicationContext().getSystemService(
				Context.AUDIO_SERVICE);
		mOriginalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		mZGravity = 0;
		mLastZGravity = 0;
		mIteration = 0;

		// Grab the label and difficulty passed on the intent
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("label"))
				label = getIntent().getExtras().getString("label");
			if (getIntent().getExtras().containsKey("difficulty"))
				difficulty = getIntent().getExtras().getInt("difficulty", 0);
			if (getIntent().getExtras().containsKey("preview"))
				preview = getIntent().getExtras().getBoolean("preview", false);
		}

		// Preview skips billing, the instance lookup, the lock-screen flags and the receiver, and
		// snooze, dismiss and the sensor never change alarm state or volume.
		if (!preview) {
			// In-app billing needs Google Play on the device
			if (!isPackageInstalled("com.google.market")
					&& !isPackageInstalled("com.android.vending")) {
				Log
						.d("Problem setting up In-app Billing. Noo Google Play store installed");
			} else {
				String base64EncodedPublicKey = ProductListActivity
						.computePublicKey(ProductListActivity.PublicKey);

				mHelper = new IabHelper(this, base64EncodedPublicKey);

				// Start setup. This is asynchronous and the specified listener
				// will be called once setup completes.
				mHelper
						.startSetup(new IabHelper.OnIabSetupFinishedListener() {
							public void onIabSetupFinished(IabResult result) {
								if (!result.isSuccess()) {
									// Oh noes, there was a problem.
									Log
											.d("Problem setting up In-app Billing: "
													+ result);
									// Clearing mHelper makes onDestroy skip dispose and the
									// inventory callback return early.
									mHelper = null;
									return;
								}

								// IAB is fully set up. Now, let's get an
								// inventory of stuff we own.
								Log
										.d("Success setting up In-app Billing: "
												+ result);
								mHelper
										.queryInventoryAsync(mGotInventoryListener);
							}
						});
			}

			final long instanceId = AlarmInstance.getId(getIntent().getData());
			mInstance = AlarmInstance.getInstance(getContentResolver(),
					instanceId);
			if (mInstance == null) {
				Log.v("Error displaying alarm for intent: " + getIntent());
				finish();
			} else {
				// Take the difficulty and label from the instance
				difficulty = mInstance.mGameDifficulty;
				label = mInstance.mLabel;
				Log.v("Displaying alarm for instance: " + mInstance);

				// Lets the alarm show over the lock screen, wake the screen and keep it on while
				// ringing.
				getWindow()
						.addFlags(
								WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
										| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
										| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
										| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
										| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

				// Register for the alarm done broadcast so we can finish this
				// activity.
				IntentFilter filter = new IntentFilter(
						AlarmStateManager.ALARM_DONE_ACTION);

				// Register for the snooze broadcast notifications.
				filter.addAction(ALARM_SNOOZE_ACTION);
				filter.addAction(ALARM_DISMISS_ACTION);

				registerReceiver(mReceiver, filter);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sensorMan.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops sensor-driven volume changes while in the background. onResume registers the
		// listener again.
		sensorMan.unregisterListener(this);
		if (!preview) {
			final Runnable r = new Runnable() {
				@Override
				public void run() {
					mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
							mOriginalVolume, 0);
				}
			};

			// Puts back the volume captured in onCreate one second later on the shared worker.
			// onDestroy schedules the same restore, so it can run twice.
			worker.schedule(r, 1, TimeUnit.SECONDS);
		}
	}

	/***** USING THE SENSOR *****/
	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor mySensor = event.sensor;

		if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mIteration++;
			// Low-pass filter: each new z reading counts half, the previous filtered value half.
			// Starting flat at 9.8, two readings of 0 give 4.9 and then 2.45, so the value drops
			// below the threshold on the second reading.
			mZGravity = 0.5f * event.values[2] + 0.5f * mLastZGravity;
			mLastZGravity = mZGravity;

			// Uses the absolute value, so lying face up or face down both count as flat; only a
			// device tilted well away from flat passes.
			if (Math.abs(mZGravity) < 4.5) { // Threshold might need
				// adjustment...

				if (mOriginalVolume == 0) {
					// Don't unmute phone if originally silent
				} else {
					// User preference
					if (mIteration > 5) {
						String reduceVolumeSetting = PreferenceManager
								.getDefaultSharedPreferences(
										getApplicationContext())
								.getString(
										"reduce_alarm_volume",
										DEFAULT_REDUCE_VOLUME);
						// Setting values: 0 mutes the alarm stream, 1 sets it to level 1, and 2 or
						// any other number leaves it unchanged. A non-numeric stored value makes
						// parseInt throw.
						int reduceVolumeSettingValue = Integer
								.parseInt(reduceVolumeSetting);
						if (!preview) {
							switch (reduceVolumeSettingValue) {
							case 0:
								mAudioManager.setStreamVolume(
										AudioManager.STREAM_ALARM, 0, 0);
								break;
							case 1:
								mAudioManager.setStreamVolume(
										AudioManager.STREAM_ALARM, 1, 0);
								break;
							case 2:
								break;
							default:
								break;
							}
						}

					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// Whether the user has the Ad FREE yet.
	boolean showAd = false;

	private void requestNewInterstitial() {
	}

	public void showInterstitial() {
		// The interstitial is always shown on the main thread, even when called from another
		// thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doShowInterstitial();
				}
			});
		} else {
			doShowInterstitial();
		}
	}

	private void doShowInterstitial() {
		AdMobs.addFullScreen(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorMan.unregisterListener(this);
		if (!preview) {
			// Dispose IabHelper object
			if (mHelper != null)
				mHelper.dispose();
			mHelper = null;

			// The receiver is only registered when an instance was found, so unregistering after
			// an early finish() throws and is caught here.
			try {
				if (mReceiver != null)
					unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				Log
						.d("DEBUG: IllegalArgumentException thrown when unregistering receiver!!!");
			}

			final Runnable r = new Runnable() {
				@Override
				public void run() {
					mAudioManager.setStreamVolume(AudioManager.STREAM_ALARM,
							mOriginalVolume, 0);
				}
			};

			worker.schedule(r, 1, TimeUnit.SECONDS);
		}
	}

	/**
	 * While the alarm is live, Back snoozes instead of leaving. With snooze disabled it only shows
	 * the toast.
	 */
	@Override
	public void onBackPressed() {
		// If live (from alarm or retry) snooze on press of back button
		// Otherwise return to the previous screen
		if (!preview)
			snooze();
		else
			super.onBackPressed();
	}

	/**************************
	 * HELPER METHODS
	 **************************/
	/**
	 * Check if a package is installed
	 * 
	 * @param packageName
	 *            the package to check
	 * @return whether the package exists or not
	 */
	public final boolean isPackageInstalled(String packageName) {
		boolean installed = false;
		try {
			// NameNotFoundException is the only signal that the package is absent.
			getApplication().getPackageManager().getPackageInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
}
