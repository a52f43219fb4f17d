/*
 * Each render call paints one frame from the current GameState fields, reusing one Paint that is
 * recoloured before each group and one Path rebuilt for the ship. Groups drawn later cover earlier
 * ones, so the joystick lies over the ship and the ship over the shots and asteroids.
 */
package com.lorvirio.WakeUpAlarm.asteroids;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;

/**
 * GameRenderer draws the field: the background, the asteroids, the shots, the ship as a triangle
 * pointing along its heading and, while a finger holds it, the joystick.
 */
public class GameRenderer {
    private final GameState gameState;
    private final Paint paint = new Paint();
    private final Path shipPath = new Path();
    private final int primaryBackground;

    public GameRenderer(Context context, GameState world) {
        this.gameState = world;
        primaryBackground = ColorPickerPreference.getPrimaryBackground(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void render(Canvas canvas) {
        canvas.drawColor(primaryBackground);
        paint.setColor(Color.LTGRAY);
        for (GameState.Body rock : gameState.rocks) {
            canvas.drawCircle(rock.x, rock.y, rock.r, paint);
        }
        paint.setColor(Color.YELLOW);
        for (GameState.Body shot : gameState.shots) {
            canvas.drawCircle(shot.x, shot.y, shot.r, paint);
        }
        GameState.Body ship = gameState.ship;
        float a = gameState.shipAngle;
        shipPath.reset();
        // The nose sits 1.5 radii along the heading and the two back corners one radius away at
        // 2.5 radians either side of it. With heading -π/2 and r 10, the nose is 15 pixels
        // straight above the centre.
        shipPath.moveTo(ship.x + (float) Math.cos(a) * ship.r * 1.5f, ship.y + (float) Math.sin(a) * ship.r * 1.5f);
        shipPath.lineTo(ship.x + (float) Math.cos(a + 2.5) * ship.r, ship.y + (float) Math.sin(a + 2.5) * ship.r);
        shipPath.lineTo(ship.x + (float) Math.cos(a - 2.5) * ship.r, ship.y + (float) Math.sin(a - 2.5) * ship.r);
        shipPath.close();
        paint.setColor(Color.RED);
        canvas.drawPath(shipPath, paint);
        if (gameState.joystickActive) {
            // Alpha 0x55 makes the white translucent, so the field stays visible under the
            // joystick.
            paint.setColor(0x55FFFFFF);
            canvas.drawCircle(gameState.joyBaseX, gameState.joyBaseY, gameState.joystickRadius, paint);
            // The knob sits at the base plus the finger's offset, which drag caps at
            // joystickRadius, so the knob's centre never leaves the base circle.
            canvas.drawCircle(gameState.joyBaseX + gameState.joyX, gameState.joyBaseY + gameState.joyY,
                    gameState.joystickRadius / 3f, paint);
        }
    }
}
