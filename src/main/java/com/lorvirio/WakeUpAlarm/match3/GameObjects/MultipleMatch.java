package com.lorvirio.WakeUpAlarm.match3.GameObjects;

import com.badlogic.gdx.utils.Array;

/*
 * MultipleMatch separates the different matches of 3 on the board
 * such as "R R R" in one row and 'B B B" in another row
 */
public class MultipleMatch extends Array<Match> {

    private static final long serialVersionUID = 1L;

    /**
     * This is true as soon as any one match contains c; the loop stops at the first hit, and an
     * empty list gives false.
     */
    public boolean isMatched(Coord c)
    {
        boolean matched = false;
        for (int i = 0; i < size; i++) {
            if (get(i).isMatched(c)) {
                matched = true;
                break;
            }
        }
        return matched;
    }
}
