package com.lorvirio.WakeUpAlarm.provider;

import java.util.Random;

/**
 * An alarm's settings, from which each ringing {@link AlarmInstance} is made.
 */
public final class Alarm {
    /** The select_game_values index that stands for a random task (one of 1 to 7). */
    public static final int RANDOM_GAME = 8;

    private static final Random sRandom = new Random();

    public String mLabel = "";
    /** The task, a select_game_values index */
    public int mGame;
    /** A difficulty_values index */
    public int mGameDifficulty;
    /** A ringtone_values index */
    public int mRingtoneKind;

    /** A new instance of this alarm ringing at time, with a random task resolved to a real one. */
    public AlarmInstance createInstance(long time) {
        AlarmInstance instance = new AlarmInstance();
        instance.mLabel = mLabel;
        // Resolved per instance, so each ringing of a random alarm may get a different task, which
        // it then stores.
        instance.mGame = resolveGame(mGame);
        instance.mGameDifficulty = mGameDifficulty;
        instance.mTime = time;
        return instance;
    }

    /** The task that game stands for: RANDOM_GAME gives one of 1 to 7 (never 0), any other itself. */
    public static int resolveGame(int game) {
        // nextInt(7) gives 0 to 6, so the result is 1 to 7; RANDOM_GAME itself never comes back.
        return game == RANDOM_GAME ? 1 + sRandom.nextInt(RANDOM_GAME - 1) : game;
    }
}
