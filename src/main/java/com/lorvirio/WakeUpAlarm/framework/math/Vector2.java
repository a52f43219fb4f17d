package com.lorvirio.WakeUpAlarm.framework.math;

/**
 * A 2D vector of floats; the setters give the vector back so calls can be chained.
 */
public class Vector2 {
    public float x, y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the values, so later changes to other do not reach this vector.
     */
    public Vector2 set(Vector2 other) {
        this.x = other.x;
        this.y = other.y;
        return this;
    }

    /**
     * Changes this vector in place. Ball chains it as lowerLeft.set(position).sub(r, r).
     */
    public Vector2 sub(float x, float y) {
        this.x -= x;
        this.y -= y;
        return this;
    }
}
