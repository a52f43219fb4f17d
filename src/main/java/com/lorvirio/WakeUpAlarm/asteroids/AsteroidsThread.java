package com.lorvirio.WakeUpAlarm.asteroids;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

/*
 * The game loop thread: it advances and draws the field, and hands touches to the game state
 * (left half the joystick, right half fire).
 */
public class AsteroidsThread extends Thread {
    private volatile boolean mRun = true;
    public GameState gameState;
    public GameRenderer gameRenderer;
    private final SurfaceHolder holder;
    /**
     * -1 means no finger holds the joystick; pointer ids are never negative.
     */
    private int joystickPointer = -1;

    public AsteroidsThread(SurfaceHolder surfHolder, AsteroidLauncher gameLauncher) {
        this.holder = surfHolder;
        // The display's size until the surface gives its own (AsteroidsView.surfaceChanged).
        Point size = new Point();
        gameLauncher.getWindowManager().getDefaultDisplay().getSize(size);
        gameState = new GameState();
        gameRenderer = new GameRenderer(gameLauncher.getApplicationContext(), gameState);
        // The state starts at the display size.
        gameState.init(new float[]{size.x, size.y}, gameLauncher, new Random());
    }

    /** A new loop over the game of a stopped one. */
    public AsteroidsThread(AsteroidsThread stopped) {
        holder = stopped.holder;
        gameState = stopped.gameState;
        gameRenderer = stopped.gameRenderer;
    }

    @Override
    public void run() {
        long startTime = System.nanoTime();
        while (mRun) {
            Canvas c = holder.lockCanvas();
            float dt = (System.nanoTime() - startTime) / 1000000000f;
            startTime = System.nanoTime();
            // The game moves on even when no canvas could be locked.
            gameState.update(dt);
            if (c != null) {
                gameRenderer.render(c);
                holder.unlockCanvasAndPost(c);
            }
        }
    }

    /*
     * A finger going down on the left half places the joystick and, while it stays down, its moves
     * steer the ship; a finger going down on the right half fires.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // The action index is used for down and up; moves look up the joystick finger by id, since
        // indexes change as fingers lift.
        int i = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // press returns true when the finger placed the joystick.
                if (gameState.press(event.getX(i), event.getY(i))) {
                    joystickPointer = event.getPointerId(i);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int j = event.findPointerIndex(joystickPointer);
                // findPointerIndex gives -1 when the joystick finger is not in this event, or when
                // there is none.
                if (j >= 0) {
                    gameState.drag(event.getX(j), event.getY(j));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel carries no pointer of its own: it always lets go of the joystick.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL
                        || event.getPointerId(i) == joystickPointer) {
                    gameState.release();
                    joystickPointer = -1;
                }
                break;
            default:
                break;
        }
        // Returning true keeps the gesture's later events coming.
        return true;
    }

    public void gameStop() {
        mRun = false;
    }
}
