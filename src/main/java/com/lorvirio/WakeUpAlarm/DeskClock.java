/*
 * Lets the user pick a task, a difficulty and a ringtone kind through list screens started for a
 * result, shows each choice as its button's text, and can ring the alarm at once. The choices live
 * in mAlarm, saved to and restored from the instance state under "game", "difficulty" and
 * "ringtone". Ringing now stores a new AlarmInstance with the typed label and the current time,
 * then starts the task screen that AlarmStateManager picks for the instance's game. GrowZen.start
 * runs on each creation of the screen.
 */
package com.lorvirio.WakeUpAlarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormevik.zen.GrowZen;
import com.lorvirio.WakeUpAlarm.alarms.AlarmStateManager;
import com.lorvirio.WakeUpAlarm.provider.Alarm;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

/**
 * The launcher screen: edits the alarm (label, task, difficulty, ringtone kind), opens the store and
 * rings the alarm now. It starts the zen library.
 */
public class DeskClock extends Activity implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell which list screen returned.
     */
    private static final int REQUEST_GAME = 1;
    private static final int REQUEST_DIFFICULTY = 2;
    private static final int REQUEST_RINGTONE = 3;

    /**
     * Its mGame, mGameDifficulty and mRingtoneKind are indexes into the string arrays read by
     * showChoices, so each must stay within its array.
     */
    final Alarm mAlarm = new Alarm();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_clock);
        GrowZen.start(this);

        // All five views share this activity's onClick, which switches on the view id.
        for (int id : new int[] {R.id.choose_game, R.id.difficulty_level, R.id.choose_ringtone,
                R.id.menu_item_premium, R.id.menu_item_test}) {
            findViewById(id).setOnClickListener(this);
        }
        // The choices live only in mAlarm: a recreated screen (the screen turned) gets them back.
        if (savedInstanceState != null) {
            mAlarm.mGame = savedInstanceState.getInt("game");
            mAlarm.mGameDifficulty = savedInstanceState.getInt("difficulty");
            mAlarm.mRingtoneKind = savedInstanceState.getInt("ringtone");
        }
        showChoices();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("game", mAlarm.mGame);
        outState.putInt("difficulty", mAlarm.mGameDifficulty);
        outState.putInt("ringtone", mAlarm.mRingtoneKind);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_game:
                startActivityForResult(createListIntent(ItemListActivity.GAME_LIST_ID), REQUEST_GAME);
                break;
            case R.id.difficulty_level:
                startActivityForResult(createListIntent(ItemListActivity.DIFFICULTY_LIST_ID), REQUEST_DIFFICULTY);
                break;
            case R.id.choose_ringtone:
                startActivityForResult(new Intent(this, RingtoneListActivity.class), REQUEST_RINGTONE);
                break;
            case R.id.menu_item_premium:
                startActivity(new Intent(this, ProductListActivity.class));
                break;
            case R.id.menu_item_test:
                ringNow();
                break;
        }
    }

    /**
     * One intent serves both lists: DESIRED_LIST picks which one, and the current task and
     * difficulty go along as extras either way.
     */
    private Intent createListIntent(int list) {
        return new Intent(this, ItemListActivity.class)
                .putExtra(ItemListActivity.DESIRED_LIST, list)
                .putExtra(ItemListActivity.SELECTED_ITEM_CODE, mAlarm.mGame)
                .putExtra(ItemListActivity.SELECTED_ITEM_DIFFICULTY_CODE, mAlarm.mGameDifficulty);
    }

    /** Stores a ringing instance of the alarm and opens its task for it. */
    private void ringNow() {
        // The label is read from the field at this moment rather than kept with the other choices.
        mAlarm.mLabel = ((EditText) findViewById(R.id.edit_label)).getText().toString();
        // The returned instance is the one logged and passed on; createAlarmIntent takes its mGame
        // for the screen and its mId for the data URI.
        AlarmInstance instance = AlarmInstance.addInstance(getContentResolver(),
                mAlarm.createInstance(System.currentTimeMillis()));
        Log.v("Ringing now: " + instance);
        startActivity(AlarmStateManager.createAlarmIntent(this, instance));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves every choice as it was and reads nothing from
        // data.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GAME:
                // The current value is the default, so a result without the extra keeps the old
                // choice.
                mAlarm.mGame = data.getIntExtra(ItemListActivity.RESULT_ITEM_CODE, mAlarm.mGame);
                // falls through: the task list returns the difficulty too
            case REQUEST_DIFFICULTY:
                // Reached from REQUEST_DIFFICULTY and, by falling through, from REQUEST_GAME.
                mAlarm.mGameDifficulty = data.getIntExtra(ItemListActivity.RESULT_DIFFICULTY_CODE, mAlarm.mGameDifficulty);
                break;
            case REQUEST_RINGTONE:
                mAlarm.mRingtoneKind = data.getIntExtra(RingtoneListActivity.RESULT_ITEM_CODE, mAlarm.mRingtoneKind);
                break;
        }
        // The buttons are refreshed after each accepted result.
        showChoices();
    }

    /**
     * Each choice is an index into its array: mGame 2, for example, shows the third entry of
     * select_game_entries.
     */
    private void showChoices() {
        ((Button) findViewById(R.id.choose_game)).setText(
                getResources().getStringArray(R.array.select_game_entries)[mAlarm.mGame]);
        ((Button) findViewById(R.id.difficulty_level)).setText(
                getResources().getStringArray(R.array.difficulty_entries)[mAlarm.mGameDifficulty]);
        ((Button) findViewById(R.id.choose_ringtone)).setText(
                getResources().getStringArray(R.array.ringtone_entries)[mAlarm.mRingtoneKind]);
    }
}
