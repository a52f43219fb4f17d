package com.lorvirio.WakeUpAlarm.match3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvirio.WakeUpAlarm.Utils;

public class Match3View extends SurfaceView implements
        SurfaceHolder.Callback {

    private Match3Thread mMatch3Thread;

    public Match3View(Context context, AttributeSet attr)
    {

        super(context, attr);
        // Without this a SurfaceView skips onDraw by default.
        setWillNotDraw(false);

        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
        mMatch3Thread = new Match3Thread(holder, (Match3Activity) getContext());

        setFocusable(true); // make sure we get key events
    }

    /* Set up the Surface */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Thread.start may be called only once per Thread object: when the surface comes back
        // after the screen was off, a new thread carries on the same board.
        if (mMatch3Thread.getState() != Thread.State.NEW) {
            mMatch3Thread = new Match3Thread(mMatch3Thread);
        }
        mMatch3Thread.setRunning();
        mMatch3Thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mMatch3Thread.gameStop();
        Utils.join(mMatch3Thread);
    }

    /*
     * gets called when the user clicks/removes/drags their finger on the screen and receives the coordinates
     * phases: MotionEvent.Action_Down -> use finger to click on a gem to start a swap
     *          MotionEvent.Action_Up -> no action
     *          MotionEVent.Action_MOVE -> as the player moves their fingers in their toward
     *                                      a certain direction it can act as a swap alternative
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean success = mMatch3Thread.onTouchEvent(event);
        try {
            // Sleeping on the UI thread throttles the stream of move events to at most about 50
            // per second.
            Thread.sleep(20);                 //1000 milliseconds is one second.
        } catch(Exception ex) {

        }

        return success;
    }

    public Match3Thread getGameThread()
    {
        return mMatch3Thread;
    }

}
