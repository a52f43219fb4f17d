/*
 * Runs the arkanoid loop on its own thread: each pass locks the surface's canvas, advances the
 * shared GameState by the seconds since the last pass and renders it while holding the state's
 * lock, so touches and resizes from the UI thread wait, then posts the frame. It runs until
 * gameStop clears the flag.
 */
package com.lorvirio.WakeUpAlarm.arkanoid;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.lorvirio.WakeUpAlarm.arkanoid.controllers.GameRenderer;
import com.lorvirio.WakeUpAlarm.arkanoid.controllers.GameState;

/**
 * The game loop: moves the game on by the time since the last frame and draws it.
 */
public class ArkanoidThread extends Thread {
    /**
     * volatile so that the loop sees a gameStop call made on the UI thread.
     */
    private volatile boolean mRun = true;
    private final SurfaceHolder holder;
    private final GameState gameState;
    private final GameRenderer gameRenderer;

    public ArkanoidThread(SurfaceHolder holder, GameState gameState, GameRenderer gameRenderer) {
        this.holder = holder;
        this.gameState = gameState;
        this.gameRenderer = gameRenderer;
    }

    @Override
    public void run() {
        long startTime = System.nanoTime();
        while (mRun) {
            Canvas c = holder.lockCanvas();
            long now = System.nanoTime();
            synchronized (gameState) {
                // Nanoseconds to seconds: 16,000,000 ns between passes gives a step of 0.016.
                gameState.update((now - startTime) / 1000000000f);
                // lockCanvas can return null when there is no surface; the state still advances,
                // but nothing is drawn or posted.
                if (c != null) {
                    gameRenderer.render(c);
                }
            }
            startTime = now;
            if (c != null) {
                holder.unlockCanvasAndPost(c);
            }
        }
    }

    public void gameStop() {
        mRun = false;
    }
}
