package com.lorvirio.WakeUpAlarm.labyrinth.GameObjects;

import com.lorvirio.WakeUpAlarm.framework.math.Rectangle;
import com.lorvirio.WakeUpAlarm.framework.math.Vector2;

/**
 * A wall piece centred on its position. orientation is the face the ball can hit: 0 the left face
 * (smallest x), 1 the top face (smallest y), 2 the right face, 3 the bottom face; -1 a piece that
 * is only drawn.
 */
public class Wall {

	public final Vector2 position;
	public final Rectangle bounds;
	public final int orientation;

	public Wall(float x, float y, float width, float height, int orientation) {
		position = new Vector2(x, y);
		// Bounds are centred on the position: x = 100 with width 20 spans 90 to 110.
		bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
		// Only Ball.hit reads this.
		this.orientation = orientation;
	}
}
