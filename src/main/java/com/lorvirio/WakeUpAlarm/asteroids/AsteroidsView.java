package com.lorvirio.WakeUpAlarm.asteroids;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvirio.WakeUpAlarm.Utils;

/**
 * The asteroid field's surface. Its thread runs from surfaceCreated to surfaceDestroyed, and
 * touches are passed to that thread.
 */
public class AsteroidsView extends SurfaceView implements SurfaceHolder.Callback {

    private AsteroidsThread mThread;

    public AsteroidsView(Context context, AttributeSet attr) {
        super(context, attr);
        getHolder().addCallback(this);
        // create thread only; it's started in surfaceCreated()
        mThread = new AsteroidsThread(getHolder(), (AsteroidLauncher) context);
        setFocusable(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The field wraps at the surface's edges, in the same pixels as the touches.
        mThread.gameState.mWorldWidth = width;
        mThread.gameState.mWorldHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread starts only once: when the surface comes back after the screen was off, a new
        // one carries on the same game.
        if (mThread.getState() != Thread.State.NEW) {
            mThread = new AsteroidsThread(mThread);
        }
        mThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop is told to stop before the thread is joined, so it no longer draws once this
        // callback returns.
        mThread.gameStop();
        Utils.join(mThread);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mThread.onTouchEvent(event);
    }

    /**
     * A new thread replaces this one each time the surface is created again, so callers should ask
     * again rather than keep the result.
     */
    public AsteroidsThread getGameThread() {
        return mThread;
    }
}
