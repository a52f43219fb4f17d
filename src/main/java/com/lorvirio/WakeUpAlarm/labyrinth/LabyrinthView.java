package com.lorvirio.WakeUpAlarm.labyrinth;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvirio.WakeUpAlarm.Utils;

/*
 * The maze's surface: its thread runs while the surface exists and the accelerometer tilts the ball.
 */
public class LabyrinthView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {

	private LabyrinthThread mThread;
	private final SensorManager mSensorManager;

	public LabyrinthView(Context context, AttributeSet attr) {
		super(context, attr);
		getHolder().addCallback(this);
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// create thread only; it's started in surfaceCreated()
		mThread = new LabyrinthThread(getHolder(), (LabyrinthActivity) context);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Registered here and unregistered in surfaceDestroyed, so the sensor is read only while
		// the surface exists.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		// A Thread starts only once: when the surface comes back after the screen was off, a new
		// one carries on the same maze.
		if (mThread.getState() != Thread.State.NEW) {
			mThread = new LabyrinthThread(mThread);
		}
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Readings stop before the thread does.
		mSensorManager.unregisterListener(this);
		mThread.gameStop();
		Utils.join(mThread);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only x and y are used; z is ignored.
		mThread.tilt(event.values[0], event.values[1]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * A new thread replaces this one each time the surface is created again.
	 */
	public LabyrinthThread getGameThread() {
		return mThread;
	}
}
