package com.lorvirio.WakeUpAlarm.match3.GameObjects;

/*
 * A square of the board by column (x) and row (y); two coords are equal when both agree.
 */
public class Coord {
    public int x;
    public int y;

    public Coord() {
    }

    public Coord(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Coord && ((Coord) o).x == x && ((Coord) o).y == y;
    }

    @Override
    public int hashCode() {
        // Equal coords give equal hashes, as equals requires; e.g. (2, 3) gives 31 * 2 + 3 = 65.
        return 31 * x + y;
    }
}
