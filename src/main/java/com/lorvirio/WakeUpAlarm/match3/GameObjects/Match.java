package com.lorvirio.WakeUpAlarm.match3.GameObjects;

import com.badlogic.gdx.utils.Array;

/*
 * Match is where each match of 3 is stored, such as "R R R" is one match
 */
public class Match extends Array<Coord> {

    public boolean isMatched(Coord c) {
        // The false argument makes Array compare with equals rather than identity.
        return contains(c, false);
    }

    public Coord getMidSquare() {
        // Returns the middle coordinate; in a run of 4 this is index 2, and an empty match gives
        // null.
        return size>0?get(size/2):null;
    }

    @Override
    public String toString() {
        String st = "Matches: ";
        for (int i = 0; i < size; i++)
            st += "(" + get(i).x + ", " + get(i).y + ")";
        return st;
    }
}
