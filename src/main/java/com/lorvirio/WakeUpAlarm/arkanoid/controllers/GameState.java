package com.lorvirio.WakeUpAlarm.arkanoid.controllers;

import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.arkanoid.ArkaDroid;
import com.lorvirio.WakeUpAlarm.arkanoid.models.Sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * The arkanoid round, in surface pixels. The game thread updates and renders it, the UI thread
 * touches and resizes it; each holds the lock on this object.
 */
public class GameState {
    private static final int COLUMNS = 6;

    public List<Sprite> bricks;
    public Sprite ball;
    public Sprite paddle;
    public boolean winner;

    private final ArkaDroid launcher;
    private final int paddleDistanceToBottomPx;
    private boolean paused;
    private int w, h;
    private float speed, vx, vy;

    public GameState(ArkaDroid launcher, int paddleDistanceToBottomPx) {
        this.launcher = launcher;
        this.paddleDistanceToBottomPx = paddleDistanceToBottomPx;
        DisplayMetrics disp = launcher.getResources().getDisplayMetrics();
        // The display size starts the round; surfaceChanged resets it when the surface differs.
        setSize(disp.widthPixels, disp.heightPixels);
    }

    /**
     * Lays out a new round for a surface of this size (one of the same size keeps the round):
     * difficulty + 2 rows of bricks below the clock, the paddle paddleDistanceToBottomPx above the
     * bottom and the ball waiting on it.
     */
    public synchronized void setSize(int width, int height) {
        // A new size lays out a new round with every brick back.
        if (width == w && height == h) {
            return;
        }
        w = width;
        h = height;
        Resources res = launcher.getResources();
        Drawable brick = res.getDrawable(R.drawable.arkanoid_brick);
        // E.g. w 1080 and h 1920: bricks 180 by 57.6 apart and 176 by 53.6 drawn, with the top row
        // at y 576.
        float brickWidth = w / (float) COLUMNS;
        float brickHeight = h * 0.03f;
        bricks = new ArrayList<>();
        // Difficulty 0 gives 2 rows of 12 bricks.
        for (int row = 0; row < launcher.difficulty + 2; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                bricks.add(new Sprite(brick, col * brickWidth + 2, h * 0.3f + row * brickHeight + 2, brickWidth - 4, brickHeight - 4));
            }
        }
        float paddleHeight = h * 0.015f;
        // Paddle 20% of the width, starting at 40%, so it starts centred.
        paddle = new Sprite(res.getDrawable(R.drawable.arkanoid_paddle), w * 0.4f, h - paddleDistanceToBottomPx - paddleHeight, w * 0.2f, paddleHeight);
        // A square ball w/30 wide, 36 px at w 1080.
        ball = new Sprite(res.getDrawable(R.drawable.arkanoid_ball), 0, 0, w / 30f, w / 30f);
        // half the height per second
        speed = h * 0.5f;
        paused = true;
        serve();
    }

    public boolean isPaused() {
        return paused;
    }

    /** Puts the ball on the paddle's middle. */
    private void serve() {
        ball.rect.offsetTo(paddle.rect.centerX() - ball.rect.width() / 2, paddle.rect.top - ball.rect.height());
    }

    /**
     * The paddle follows a touch at x (the ball with it while paused); a touch that goes down while
     * paused launches the ball.
     */
    public synchronized void touch(float x, boolean down) {
        paddle.rect.offsetTo(x - paddle.rect.width() / 2, paddle.rect.top);
        if (paused) {
            serve();
            // No launch after a win.
            if (down && !winner) {
                paused = false;
                // The launch goes up, and right at half the speed.
                vx = speed / 2;
                vy = -speed;
            }
        }
    }

    /** Moves the ball dt seconds on: it bounces off the sides, the top, the paddle and the bricks. */
    public synchronized void update(float dt) {
        if (paused || winner) {
            return;
        }
        RectF b = ball.rect;
        RectF p = paddle.rect;
        b.offset(vx * dt, vy * dt);
        // The sign is set rather than flipped, so a ball still past an edge on the next frame
        // keeps moving away.
        if (b.left < 0) {
            vx = Math.abs(vx);
        }
        if (b.right > w) {
            vx = -Math.abs(vx);
        }
        if (b.top < 0) {
            vy = Math.abs(vy);
        }
        // Only a ball moving down bounces, so one leaving the paddle is not sent back down.
        if (vy > 0 && RectF.intersects(b, p)) {
            // the farther from the paddle's middle the ball lands, the more sideways it goes
            vx = speed * (b.centerX() - p.centerX()) / (p.width() / 2);
            vy = -vy;
        }
        // At most one brick is hit per frame; the break also ends the loop right after the
        // removal.
        for (int i = 0; i < bricks.size(); i++) {
            RectF r = bricks.get(i).rect;
            if (RectF.intersects(b, r)) {
                bricks.remove(i);
                // the ball bounces off the side it went in the least
                float overlapX = Math.min(b.right, r.right) - Math.max(b.left, r.left);
                float overlapY = Math.min(b.bottom, r.bottom) - Math.max(b.top, r.top);
                if (overlapX < overlapY) {
                    vx = -vx;
                } else {
                    vy = -vy;
                }
                break;
            }
        }
        // After winner is set, update returns at once, so dismiss and finish run once.
        if (bricks.isEmpty()) {
            winner = true;
            launcher.dismiss();
            launcher.finish();
        } else if (b.top > p.bottom) {
            paused = true;
            serve();
        }
    }
}
