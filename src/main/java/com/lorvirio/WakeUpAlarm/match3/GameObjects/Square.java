package com.lorvirio.WakeUpAlarm.match3.GameObjects;

/*
 * One cell of the board: its gem type and, while it falls, the row it starts from (origY) and the
 * rows it travels (destY).
 */
public class Square {
    public enum Type {
        sqEmpty, sqBlue, sqGreen, sqOrange, sqWhite, sqYellow, sqRed, sqPurple
    }

    /**
     * A new square is sqEmpty until a gem type is set.
     */
    public Type type = Type.sqEmpty;
    public boolean mustFall;
    public int origY;
    public int destY;

    public Type getType() {
        return type;
    }
}
