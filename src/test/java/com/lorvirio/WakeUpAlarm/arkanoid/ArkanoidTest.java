/*
 * Robolectric tests of the Arkanoid task. open builds ArkaDroid from an intent and returns its
 * ArkanoidView, and the tests read and change its GameState and renderer directly. Touches go
 * through dispatchTouchEvent. step places the ball and advances the state by fixed time steps, so
 * each collision case is judged by where the ball ends up. One test uses a ringing instance to
 * follow the win through to dismissal, and the others use preview intents that carry preview,
 * label and difficulty extras.
 */
package com.lorvirio.WakeUpAlarm.arkanoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.TestAlarms;
import com.lorvirio.WakeUpAlarm.arkanoid.controllers.GameState;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class ArkanoidTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ArkanoidView open(Intent intent) {
        return Robolectric.buildActivity(ArkaDroid.class, intent).setup().get().findViewById(R.id.arkadroid);
    }

    private ArkanoidView preview(int difficulty) {
        return open(new Intent(context, ArkaDroid.class).putExtra("preview", true)
                .putExtra("label", TestAlarms.LABEL).putExtra("difficulty", difficulty));
    }

    private static void touch(ArkanoidView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // One pointer at y 10 with meta state 0. The tests rely only on x, which the paddle
        // centres on.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** Puts the ball at (x, y) and moves it on by a step that meets what is there, then by one twice as long. */
    private static RectF step(GameState state, float x, float y) {
        // Both updates work from the placed position, so the second step's direction reflects how
        // the first step's collision turned the ball.
        state.ball.rect.offsetTo(x, y);
        state.update(0.01f);
        state.update(0.02f);
        return state.ball.rect;
    }

    @Test
    public void touchesPlayAndBreakingTheLastBrickDismissesTheAlarm() {
        Intent intent = TestAlarms.ringing(context, 2, 0);
        ArkanoidView view = open(intent);
        GameState state = view.gameState;
        // With game 2 at difficulty 0 the board has 12 bricks, and play starts paused.
        assertEquals(12, state.bricks.size());
        assertTrue(state.isPaused());

        touch(view, MotionEvent.ACTION_DOWN, 100);
        assertFalse(state.isPaused());
        // The DOWN at x 100 unpauses play and centres the paddle on 100, within 0.01.
        assertEquals(100, state.paddle.rect.centerX(), 0.01);

        RectF last = state.bricks.get(0).rect;
        // Every brick but the first is removed, and the ball is put one pixel under the remaining
        // one. A single 0.05 second update then hits it, sets winner, stores DISMISSED_STATE and
        // finishes the activity.
        state.bricks.subList(1, state.bricks.size()).clear();
        state.ball.rect.offsetTo(last.left, last.bottom + 1);
        state.update(0.05f);
        assertTrue(state.winner);
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, intent));
        assertTrue(((ArkaDroid) view.getContext()).isFinishing());
    }

    @Test
    public void ballBouncesOffWallsPaddleAndBricksAndALostBallPausesUntilTheNextTouch() {
        ArkanoidView view = preview(2);
        GameState state = view.gameState;
        int w = view.gameRenderer.w;
        // The preview at difficulty 2 has 24 bricks, twice as many as at difficulty 0.
        assertEquals(24, state.bricks.size());
        // w is the renderer's width, and a touch at its middle starts play.
        touch(view, MotionEvent.ACTION_DOWN, w / 2f);

        // top right corner: back left and down
        RectF ball = step(state, w - state.ball.rect.width() + 1, -1);
        assertTrue(ball.right < w && ball.top > 0);
        // just over the paddle's right half, falling: back up and to the right
        RectF paddle = state.paddle.rect;
        // x is a quarter of the paddle's width right of its centre, on the right half, so the
        // bounce must send the ball up and to the right of x.
        float x = paddle.centerX() + paddle.width() / 4;
        ball = step(state, x, paddle.top - ball.height() + 1);
        assertTrue(ball.bottom < paddle.top && ball.left > x);
        // just under a brick of the lowest row, rising: the brick goes and the ball falls
        RectF brick = state.bricks.get(23).rect;
        // Brick 23 is the last in the list and sits in the lowest row. Hitting it from below
        // removes it and sends the ball below its starting y.
        ball = step(state, brick.left, brick.bottom + 1);
        assertEquals(23, state.bricks.size());
        assertTrue(ball.top > brick.bottom + 1);

        // past the paddle: paused with the ball waiting on the paddle, until a touch goes down
        step(state, x, paddle.bottom + 5);
        assertTrue(state.isPaused());
        touch(view, MotionEvent.ACTION_MOVE, 50);
        state.update(0.01f);
        assertTrue(state.isPaused());
        assertEquals(50, ball.centerX(), 0.01);
        assertEquals(paddle.top, ball.bottom, 0.01);
        touch(view, MotionEvent.ACTION_DOWN, 50);
        assertFalse(state.isPaused());
    }

    @Test
    public void rendererDrawsLabelClockLineAndTrianglesOnlyWhilePausedAndNotWon() {
        ArkanoidView view = preview(0);
        // surfaceChanged gives the renderer a 300 by 400 size that matches the bitmap the canvas
        // draws into.
        view.surfaceChanged(view.getHolder(), 0, 300, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        ShadowCanvas drawn = shadowOf(canvas);
        view.gameRenderer.render(canvas);
        assertEquals(TestAlarms.LABEL, drawn.getDrawnTextEvent(0).text);
        assertTrue(drawn.getTextHistoryCount() >= 2);
        assertEquals(view.gameState.paddle.rect.bottom + 20, drawn.getDrawnRect(1).top, 0.01);
        assertEquals(2, drawn.getPathPaintHistoryCount());

        // The history is reset before each render, so path counts start from zero. No paths are
        // drawn once winner is set, nor after winner is cleared but a touch has resumed play.
        view.gameState.winner = true;
        drawn.resetCanvasHistory();
        view.gameRenderer.render(canvas);
        assertEquals(0, drawn.getPathPaintHistoryCount());

        view.gameState.winner = false;
        touch(view, MotionEvent.ACTION_DOWN, 100);
        drawn.resetCanvasHistory();
        view.gameRenderer.render(canvas);
        assertEquals(0, drawn.getPathPaintHistoryCount());
    }
}
