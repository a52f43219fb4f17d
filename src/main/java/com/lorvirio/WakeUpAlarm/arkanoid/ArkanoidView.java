/*
 * Hosts the arkanoid game on a surface. It makes the GameState and GameRenderer, starts a game
 * thread when the surface appears and stops it when the surface goes, passes each surface size to
 * both under the state's lock, and turns touches into paddle moves. Its context must be the
 * ArkaDroid activity, whose label and difficulty the game reads.
 */
package com.lorvirio.WakeUpAlarm.arkanoid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvirio.WakeUpAlarm.Utils;
import com.lorvirio.WakeUpAlarm.arkanoid.controllers.GameRenderer;
import com.lorvirio.WakeUpAlarm.arkanoid.controllers.GameState;

public class ArkanoidView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int PADDLE_DISTANCE_TO_BOTTOM_DP = 100;

    public final GameState gameState;
    public final GameRenderer gameRenderer;
    private ArkanoidThread thread;

    public ArkanoidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException if the view is inflated anywhere but in ArkaDroid.
        ArkaDroid launcher = (ArkaDroid) context;
        // 100 dp in pixels: at a density of 2.0 this is 200 px.
        int paddleDistanceToBottomPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                PADDLE_DISTANCE_TO_BOTTOM_DP, getResources().getDisplayMetrics()));
        gameState = new GameState(launcher, paddleDistanceToBottomPx);
        gameRenderer = new GameRenderer(gameState, getResources(), paddleDistanceToBottomPx, launcher, launcher.label);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread each time: a Thread starts only once, and the surface comes back after the
        // screen is turned off and on.
        thread = new ArkanoidThread(holder, gameState, gameRenderer);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The same lock the game thread holds while updating and rendering, so a resize never
        // lands in the middle of a frame; a changed size lays out a new round.
        synchronized (gameState) {
            gameRenderer.setSize(width, height);
            gameState.setSize(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is cleared before the join, which returns only once the thread has ended and no
        // longer uses the surface.
        thread.gameStop();
        Utils.join(thread);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Only a finger going down can launch the ball; returning true keeps the later events
            // of the gesture coming to this view.
            gameState.touch(event.getX(), action == MotionEvent.ACTION_DOWN);
        }
        return true;
    }
}
