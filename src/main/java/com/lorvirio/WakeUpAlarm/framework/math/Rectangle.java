package com.lorvirio.WakeUpAlarm.framework.math;

/**
 * An axis-aligned rectangle by its lower left corner (smallest x and y) and its size.
 */
public class Rectangle {
    /**
     * The reference is final, but its x and y change; a rectangle is moved by setting them in
     * place.
     */
    public final Vector2 lowerLeft;
    public float width, height;

    public Rectangle(float x, float y, float width, float height) {
        this.lowerLeft = new Vector2(x, y);
        this.width = width;
        this.height = height;
    }
}
