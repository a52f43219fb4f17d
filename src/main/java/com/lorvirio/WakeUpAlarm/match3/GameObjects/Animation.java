package com.lorvirio.WakeUpAlarm.match3.GameObjects;

/*
 * Easing curves: the value at time t of a move from start by change over duration.
 */
public class Animation {
    public static float easeOutQuad(double t, float start, float change, double duration) {
        double p = t / duration;
        // Runs fast first, then slows. At half the duration, start 0 and change 10 give 7.5. t is
        // not clamped, so past the duration the value turns back.
        return (float) (-change * p * (p - 2) + start);
    }

    public static float easeInQuad(double t, float start, float change, double duration) {
        double p = t / duration;
        // Runs slow first, then speeds up: at half the duration this gives 2.5 of 10.
        return (float) (change * p * p + start);
    }
}
