package com.lorvirio.WakeUpAlarm.arkanoid.models;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A brick, the ball or the paddle: a drawable stretched over the object's rectangle (pixels).
 */
public class Sprite {
    public final RectF rect;
    private final Drawable drawable;

    public Sprite(Drawable drawable, float left, float top, float width, float height) {
        this.drawable = drawable;
        rect = new RectF(left, top, left + width, top + height);
    }

    public void draw(Canvas canvas) {
        // All bricks share one Drawable, so the bounds are set again before every draw.
        drawable.setBounds(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
        drawable.draw(canvas);
    }
}
