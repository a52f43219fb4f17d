/*
 * A board gem: a Sprite built from the given drawable, renderer and position, which also keeps its
 * own copy of that position and its Square.Type.
 */
package com.lorvirio.WakeUpAlarm.match3.GameObjects;

import android.graphics.drawable.Drawable;

import com.lorvirio.WakeUpAlarm.match3.GameRenderer;

public class Gem extends Sprite
{
    public static int NUM_TYPES;
    /**
     * Static, so one width is shared by every gem; it starts at zero.
     */
    public static float GEM_WIDTH = 0f;
    public float x;
    public float y;
    public Square.Type type;

    public Gem(Drawable drawable, GameRenderer gameRenderer, float x, float y, Square.Type t)
    {

        super(drawable, gameRenderer, x, y);
        this.x = x;
        this.y = y;
        this.type = t;
    }

}
