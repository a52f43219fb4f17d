package com.lorvirio.WakeUpAlarm.labyrinth.GameObjects;

import android.graphics.drawable.Drawable;

import com.lorvirio.WakeUpAlarm.framework.math.Rectangle;
import com.lorvirio.WakeUpAlarm.framework.math.Vector2;
import com.lorvirio.WakeUpAlarm.labyrinth.GameRenderer;

/**
 * The target the ball must reach, as big as the ball; state 0 is off, 1 on (lit once reached).
 */
public class TargetButton {

	public final Drawable offDrawable;
	public final Drawable onDrawable;
	public final Vector2 position;
	public final Rectangle bounds;
	/**
	 * The renderer draws onDrawable when this is 1 and offDrawable otherwise.
	 */
	public int state = 0;

	public TargetButton(Drawable offDrawable, Drawable onDrawable, GameRenderer renderer, float x, float y) {
		this.offDrawable = offDrawable;
		this.onDrawable = onDrawable;
		position = new Vector2(x, y);
		// Reads Ball.BALL_RADIUS, so that must be set first; the target is a square as big as the
		// ball.
		bounds = new Rectangle(x - Ball.BALL_RADIUS, y - Ball.BALL_RADIUS, Ball.BALL_RADIUS * 2, Ball.BALL_RADIUS * 2);
	}
}
