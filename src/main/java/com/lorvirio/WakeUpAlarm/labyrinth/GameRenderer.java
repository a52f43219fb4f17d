/*
 * Each render call paints one frame from GameState, with the ball drawn last so that it lies on
 * top. The background uses the stored colour, and every wall in empty_walls is a filled rectangle
 * in the foreground colour. The target and ball drawables are drawn at their intrinsic size,
 * centred on their positions.
 */
package com.lorvirio.WakeUpAlarm.labyrinth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.framework.math.Rectangle;
import com.lorvirio.WakeUpAlarm.framework.math.Vector2;
import com.lorvirio.WakeUpAlarm.labyrinth.GameObjects.Wall;

/**
 * Draws the maze: the background, the walls, the target in its state and the ball, each at its
 * world position (y grows downwards, as on the canvas).
 */
public class GameRenderer {

	private final GameState gameState;
	private final Paint paint = new Paint();
	private final int primaryBackground;

	public GameRenderer(Context context, GameState world) {
		gameState = world;
		primaryBackground = ColorPickerPreference.getPrimaryBackground(context);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.primary_foreground));
	}

	public void render(Canvas canvas) {
		canvas.drawColor(primaryBackground);
		for (Wall wall : gameState.empty_walls) {
			Rectangle b = wall.bounds;
			// lowerLeft holds the smallest x and y, which with y down is the top-left corner that
			// drawRect takes as left and top.
			canvas.drawRect(b.lowerLeft.x, b.lowerLeft.y, b.lowerLeft.x + b.width, b.lowerLeft.y + b.height, paint);
		}
		// Target state 1 selects the lit drawable.
		draw(canvas, gameState.targetButton.state == 1 ? gameState.targetButton.onDrawable
				: gameState.targetButton.offDrawable, gameState.targetButton.position);
		draw(canvas, gameState.ball.drawable, gameState.ball.position);
	}

	private void draw(Canvas canvas, Drawable drawable, Vector2 position) {
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		// A 40-pixel-wide drawable at x 100 gets left 80 and right 120; the int cast truncates any
		// fraction.
		int left = (int) (position.x - w / 2f), top = (int) (position.y - h / 2f);
		drawable.setBounds(left, top, left + w, top + h);
		drawable.draw(canvas);
	}
}
