/*
 * Draws a drawable at its intrinsic size, centred on a position that callers may move between
 * draws.
 */
package com.lorvirio.WakeUpAlarm.match3.GameObjects;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lorvirio.WakeUpAlarm.framework.math.Vector2;
import com.lorvirio.WakeUpAlarm.match3.GameRenderer;

/*
 * A drawable placed by its centre.
 */
public class Sprite {
    public Drawable drawable;
    public Vector2 position;

    public Sprite(Drawable drawable, GameRenderer gameRenderer, float x, float y) {
        this.drawable = drawable;
        this.position = new Vector2(x, y);
    }

    public void draw(Canvas canvas) {
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // Centring example: a 40x30 drawable at (100, 50) gets left 80 and top 35, so its bounds
        // are (80, 35, 120, 65); the int cast drops any half pixel.
        int left = (int) (position.x - w / 2f), top = (int) (position.y - h / 2f);
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
    }
}
