package com.lorvirio.WakeUpAlarm.labyrinth;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.SurfaceHolder;

import com.lorvirio.WakeUpAlarm.framework.math.Vector2;

/*
 * The game loop thread: it advances the ball by the tilt and draws the maze.
 */
public class LabyrinthThread extends Thread {

	/**
	 * volatile, so that gameStop, called from another thread, is seen by the loop.
	 */
	private volatile boolean mRun = true;
	public GameState gameState;
	public GameRenderer gameRenderer;
	public final Vector2 accel = new Vector2(0, 0);
	private final SurfaceHolder holder;
	private final float pixelsPerMetre;

	public LabyrinthThread(SurfaceHolder surfHolder, LabyrinthActivity gameLauncher) {
		holder = surfHolder;
		Point size = new Point();
		gameLauncher.getWindowManager().getDefaultDisplay().getSize(size);
		// xdpi is pixels per inch, and an inch is 2.54 cm
		pixelsPerMetre = gameLauncher.getResources().getDisplayMetrics().xdpi * 100f / 2.54f;
		float[] screenDimensions = {size.x, size.y};
		// the surface keeps the world's size and is scaled into the view
		surfHolder.setFixedSize(size.x, size.y);
		gameState = new GameState();
		gameRenderer = new GameRenderer(gameLauncher.getApplicationContext(), gameState);
		gameState.init(gameLauncher.getResources(), gameRenderer, screenDimensions, gameLauncher);
	}

	/** A new loop over the maze of a stopped one, which runs again. */
	public LabyrinthThread(LabyrinthThread stopped) {
		// The new thread keeps the same maze and renderer, and undoes the pause set by gameStop.
		// accel stays 0 until the next sensor reading.
		holder = stopped.holder;
		pixelsPerMetre = stopped.pixelsPerMetre;
		gameState = stopped.gameState;
		gameRenderer = stopped.gameRenderer;
		gameState.state = GameState.GAME_STATE_RUNNING;
	}

	@Override
	public void run() {
		long startTime = System.nanoTime();
		while (mRun) {
			// lockCanvas can return null. The state still advances then, but nothing is drawn.
			Canvas c = holder.lockCanvas();
			// Nanoseconds to seconds: 16,666,667 ns is about 0.0167 s.
			float dt = (System.nanoTime() - startTime) / 1000000000f;
			startTime = System.nanoTime();
			// A paused maze is still drawn but does not move.
			if (gameState.isRunning()) {
				gameState.update(dt, accel);
			}
			if (c != null) {
				gameRenderer.render(c);
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Takes the accelerometer's reading (m/s², x to the screen's right, y to its top) as the
	 * ball's acceleration in world pixels (y down the screen): the ball rolls towards the lower side.
	 */
	public void tilt(float x, float y) {
		accel.x = -x * pixelsPerMetre;
		// Held upright, y reads about 9.81, so the ball accelerates down the screen.
		accel.y = y * pixelsPerMetre;
	}

	public void gameStop() {
		// The state stays paused until a new thread is built over it.
		gameState.setPaused();
		mRun = false;
	}
}
