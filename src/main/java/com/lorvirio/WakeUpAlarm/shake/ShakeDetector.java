/*
 * Holds one detector in a static field: create must run first, since start, updateConfiguration,
 * stop and destroy do nothing while none exists. start registers it for accelerometer readings at
 * game rate. Each reading that counts as a shake bumps a counter, which resets and fires the
 * listener on reaching mShakeNumber.
 */
package com.lorvirio.WakeUpAlarm.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and calls the listener after every shakeNumber shakes. A shake is a
 * reading whose force beyond gravity, in g, passes the sensibility; readings within SHAKE_GAP_NS
 * of the last shake belong to that shake.
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		void OnShake();
	}

	private static final long SHAKE_GAP_NS = 300000000L;

	private static ShakeDetector sDetector;

	private final SensorManager mSensorManager;
	private final OnShakeListener mListener;
	private float mSensibility = 2;
	private int mShakeNumber = 1;
	private int mShakeCount;
	/**
	 * Starts one gap in the past so a shake at timestamp 0 already passes the gap check: 0 minus
	 * -SHAKE_GAP_NS equals SHAKE_GAP_NS.
	 */
	private long mLastShakeNs = -SHAKE_GAP_NS;

	private ShakeDetector(Context context, OnShakeListener listener) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mListener = listener;
	}

	public static void create(Context context, OnShakeListener listener) {
		sDetector = new ShakeDetector(context, listener);
	}

	public static void updateConfiguration(float sensibility, int shakeNumber) {
		if (sDetector != null) {
			sDetector.mSensibility = sensibility;
			sDetector.mShakeNumber = shakeNumber;
			// The count restarts so shakes counted under the old number can't fire under the new
			// one.
			sDetector.mShakeCount = 0;
		}
	}

	public static void start() {
		if (sDetector != null) {
			Sensor accelerometer = sDetector.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometer != null)
				sDetector.mSensorManager.registerListener(sDetector, accelerometer,
						SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void stop() {
		if (sDetector != null)
			sDetector.mSensorManager.unregisterListener(sDetector);
	}

	public static void destroy() {
		stop();
		sDetector = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Example with sensibility 2: a reading of 39.2 on z alone is about 4 g, about 3 beyond
		// gravity, and counts; 29.4 is about 3 g, just under 2 beyond, and does not.
		if (Math.sqrt(x * x + y * y + z * z) - 1 > mSensibility
				&& event.timestamp - mLastShakeNs >= SHAKE_GAP_NS) {
			mLastShakeNs = event.timestamp;
			if (++mShakeCount >= mShakeNumber) {
				mShakeCount = 0;
				mListener.OnShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
