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
 * Draws the maze: the background, the walls, the target in its state and the ball. The world's y
 * grows upwards, the canvas' downwards: a world y is drawn at mFrustumHeight - y.
 */
public class GameRenderer {

	public final float mFrustumWidth;
	public final float mFrustumHeight;
	private final GameState gameState;
	private final Paint paint = new Paint();
	private final int primaryBackground;

	public GameRenderer(Context context, GameState world, float[] frustum) {
		mFrustumWidth = frustum[0];
		mFrustumHeight = frustum[1];
		gameState = world;
		primaryBackground = ColorPickerPreference.getPrimaryBackground(context);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.primary_foreground));
	}

	public void render(Canvas canvas) {
		canvas.drawColor(primaryBackground);
		for (Wall wall : gameState.empty_walls) {
			Rectangle b = wall.bounds;
			canvas.drawRect(b.lowerLeft.x, mFrustumHeight - b.lowerLeft.y - b.height,
					b.lowerLeft.x + b.width, mFrustumHeight - b.lowerLeft.y, paint);
		}
		draw(canvas, gameState.targetButton.state == 1 ? gameState.targetButton.onDrawable
				: gameState.targetButton.offDrawable, gameState.targetButton.position);
		draw(canvas, gameState.ball.drawable, gameState.ball.position);
	}

	private void draw(Canvas canvas, Drawable drawable, Vector2 position) {
		int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
		int left = (int) (position.x - w / 2f), top = (int) (mFrustumHeight - position.y - h / 2f);
		drawable.setBounds(left, top, left + w, top + h);
		drawable.draw(canvas);
	}
}
