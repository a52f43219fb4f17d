package com.lorvirio.WakeUpAlarm.labyrinth.GameObjects;

import android.graphics.drawable.Drawable;

import com.lorvirio.WakeUpAlarm.framework.math.OverlapTester;
import com.lorvirio.WakeUpAlarm.framework.math.Rectangle;
import com.lorvirio.WakeUpAlarm.framework.math.Vector2;
import com.lorvirio.WakeUpAlarm.labyrinth.GameRenderer;
import com.lorvirio.WakeUpAlarm.labyrinth.LabyrinthActivity;

import java.util.List;

/**
 * The ball, in world pixels (y down). state 0: it rolls by its velocity (pixels per second) and stops
 * at the walls' faces and the world's edges; 1: it moves onto the target, then the task ends;
 * 2: done.
 */
public class Ball {

	/**
	 * Must be set above zero before any Ball or TargetButton is built, because their constructors
	 * and the step count read it.
	 */
	public static float BALL_RADIUS;

	public final Drawable drawable;
	public final Vector2 position;
	/**
	 * The position before the current sub-step; hit uses it to tell which way a face was crossed.
	 */
	public final Vector2 mLastPosition;
	public final Vector2 velocity = new Vector2(0, 0);
	public final Vector2 accel = new Vector2(0, 0);
	public final Rectangle bounds;
	public int state = 0;

	private final float mWorldWidth;
	private final float mWorldHeight;
	private final LabyrinthActivity launcher;
	private final Vector2 mTarget = new Vector2(0, 0);

	public Ball(Drawable drawable, GameRenderer renderer, float x, float y, float[] worldDimens, LabyrinthActivity launcher) {
		this.drawable = drawable;
		position = new Vector2(x, y);
		mLastPosition = new Vector2(x, y);
		// In y-down coordinates, lowerLeft holds the smallest x and y, which is the top-left
		// corner on screen.
		bounds = new Rectangle(x - BALL_RADIUS, y - BALL_RADIUS, BALL_RADIUS * 2, BALL_RADIUS * 2);
		mWorldWidth = worldDimens[0];
		mWorldHeight = worldDimens[1];
		this.launcher = launcher;
	}

	public void update(float deltaTime, List<Wall> walls) {
		// While approaching the target, walls and velocity are ignored.
		if (state == 1) {
			approachTarget(deltaTime);
			return;
		}
		if (state != 0) {
			return;
		}
		// Moves in steps of at most a radius, so that no step jumps over a wall face.
		float dx = velocity.x * deltaTime;
		float dy = velocity.y * deltaTime;
		// Example with r = 20, dx = 50, dy = −10: 1 + (int)(50 / 20) = 3 sub-steps of about 16.7
		// px. A still ball takes one step.
		int steps = 1 + (int) (Math.max(Math.abs(dx), Math.abs(dy)) / BALL_RADIUS);
		for (int i = 0; i < steps; i++) {
			mLastPosition.set(position);
			// Clamped to the world's edges. If the position does not change on an axis, the ball's
			// speed on that axis drops to 0.
			position.x = Math.max(BALL_RADIUS, Math.min(mWorldWidth - BALL_RADIUS, position.x + dx / steps));
			position.y = Math.max(BALL_RADIUS, Math.min(mWorldHeight - BALL_RADIUS, position.y + dy / steps));
			if (position.x == mLastPosition.x) {
				velocity.x = 0;
			}
			if (position.y == mLastPosition.y) {
				velocity.y = 0;
			}
			// Bounds must follow the position before the walls are tested.
			bounds.lowerLeft.set(position).sub(BALL_RADIUS, BALL_RADIUS);
			// hit may move the ball, and it refreshes the bounds, so later walls are tested
			// against the new place.
			for (Wall wall : walls) {
				if (OverlapTester.overlapRectangles(bounds, wall.bounds)) {
					hit(wall);
				}
			}
		}
	}

	// A face stops the ball only when it moves towards it and crossed it in this step (before the
	// step, the ball reached no further than the face's strip): the ball is put against it.
	private void hit(Wall wall) {
		// Walls with any other orientation, such as −1, leave the ball unchanged. Since overlap is
		// strict, a ball put exactly against a face no longer overlaps that wall.
		Rectangle b = wall.bounds;
		if (wall.orientation == 0 && position.x > mLastPosition.x
				&& mLastPosition.x + BALL_RADIUS <= b.lowerLeft.x + b.width) {
			// A face at x = 100 with r = 10 puts the centre at 90.
			position.x = b.lowerLeft.x - BALL_RADIUS;
			velocity.x = 0;
		} else if (wall.orientation == 2 && position.x < mLastPosition.x
				&& mLastPosition.x - BALL_RADIUS >= b.lowerLeft.x) {
			position.x = b.lowerLeft.x + b.width + BALL_RADIUS;
			velocity.x = 0;
		} else if (wall.orientation == 1 && position.y > mLastPosition.y
				&& mLastPosition.y + BALL_RADIUS <= b.lowerLeft.y + b.height) {
			position.y = b.lowerLeft.y - BALL_RADIUS;
			velocity.y = 0;
		} else if (wall.orientation == 3 && position.y < mLastPosition.y
				&& mLastPosition.y - BALL_RADIUS >= b.lowerLeft.y) {
			position.y = b.lowerLeft.y + b.height + BALL_RADIUS;
			velocity.y = 0;
		}
		bounds.lowerLeft.set(position).sub(BALL_RADIUS, BALL_RADIUS);
	}

	public void startApproachingTarget(Vector2 target) {
		// Copies the target, so later changes to the argument do not move it.
		mTarget.set(target);
		velocity.x = 0;
		velocity.y = 0;
		state = 1;
	}

	// Rolls onto the target at four radii per second; once there, the alarm is dismissed.
	private void approachTarget(float deltaTime) {
		// Speed is four radii per second: with r = 20 and a 0.016 s frame, the step is 1.28 px.
		float dx = mTarget.x - position.x;
		float dy = mTarget.y - position.y;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		float step = BALL_RADIUS * 4 * deltaTime;
		// Snapping when within one step also covers distance 0, where the else branch would divide
		// by zero.
		if (distance <= step) {
			position.set(mTarget);
			// State 2 is set before dismissing, so later updates return at once and the alarm is
			// dismissed only once.
			state = 2;
			launcher.dismiss();
			launcher.finish();
		} else {
			position.x += dx / distance * step;
			position.y += dy / distance * step;
		}
		bounds.lowerLeft.set(position).sub(BALL_RADIUS, BALL_RADIUS);
	}
}
