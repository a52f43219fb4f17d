/*
 * Robolectric tests of the main DeskClock screen. Each setup starts a ZenServer through ZenTest,
 * then builds a fully set-up DeskClock, and the tests drive it by clicking its controls. The
 * choose helper clicks a control, checks which activity was started for a result and hands back an
 * OK result, so the screen reacts as if a picker had answered. The tests then read the button
 * labels, the AlarmInstance stored when a test ring starts, the choices after the activity is
 * recreated, and what the server received.
 */
package com.lorvirio.WakeUpAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.lormevik.zen.ZenTest;
import com.lormevik.zen.server.ZenServer;
import com.lorvirio.WakeUpAlarm.alarms.AsteroidAlarmActivity;
import com.lorvirio.WakeUpAlarm.math.MathActivity;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeskClockTest {
    /**
     * Item codes as ItemListActivity returns them in RESULT_ITEM_CODE. MATH and WORD pick a task,
     * and RANDOM is used to check which task a random choice rings.
     */
    private static final int MATH = 3, WORD = 4, RANDOM = 8;

    private ZenServer server;
    private ActivityController<DeskClock> controller;
    private DeskClock clock;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built. startingReachesTheZenServer later
        // reads installs and update checks from this same server.
        server = ZenTest.startServer();
        // setup() runs create, start and resume, so views can be found and clicked at once. The
        // controller is kept so theChoicesStayWhenTheScreenTurns can call recreate() on it.
        controller = Robolectric.buildActivity(DeskClock.class).setup();
        clock = controller.get();
    }

    /** Clicks the control, checks the screen it opens and answers with result. */
    private Intent choose(int control, Class<?> screen, Intent result) {
        clock.findViewById(control).performClick();
        // The click must have used startActivityForResult. getNextStartedActivityForResult takes
        // that record off the queue, so a later call sees the next start, not this one.
        ShadowActivity.IntentForResult opened = shadowOf(clock).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        // The result is delivered against the same intent that was started, which lets Robolectric
        // match it to the request code the click used before calling DeskClock's onActivityResult.
        shadowOf(clock).receiveResult(opened.intent, Activity.RESULT_OK, result);
        return opened.intent;
    }

    private String text(int control) {
        // Every control read here is a Button whose text names the current choice.
        return ((Button) clock.findViewById(control)).getText().toString();
    }

    @Test
    public void eachControlOpensItsScreenAndTheChoiceShows() {
        // Choosing WORD with difficulty code 2 relabels the game button with the word problem name
        // and the difficulty button as hard.
        Intent games = choose(R.id.choose_game, ItemListActivity.class, new Intent()
                .putExtra(ItemListActivity.RESULT_ITEM_CODE, WORD).putExtra(ItemListActivity.RESULT_DIFFICULTY_CODE, 2));
        // The game button asks ItemListActivity for its game list through DESIRED_LIST. The -1 is
        // only the default for a missing extra.
        assertEquals(ItemListActivity.GAME_LIST_ID, games.getIntExtra(ItemListActivity.DESIRED_LIST, -1));
        assertEquals(clock.getString(R.string.word_problem), text(R.id.choose_game));
        assertEquals(clock.getString(R.string.hard), text(R.id.difficulty_level));

        // The difficulty button passes the game chosen before (WORD) as SELECTED_ITEM_CODE, so the
        // difficulty list belongs to that game. Answering code 1 relabels the button as medium.
        Intent difficulties = choose(R.id.difficulty_level, ItemListActivity.class,
                new Intent().putExtra(ItemListActivity.RESULT_DIFFICULTY_CODE, 1));
        assertEquals(ItemListActivity.DIFFICULTY_LIST_ID, difficulties.getIntExtra(ItemListActivity.DESIRED_LIST, -1));
        assertEquals(WORD, difficulties.getIntExtra(ItemListActivity.SELECTED_ITEM_CODE, -1));
        assertEquals(clock.getString(R.string.medium), text(R.id.difficulty_level));

        // Ringtone code 1 shows as the music label.
        choose(R.id.choose_ringtone, RingtoneListActivity.class,
                new Intent().putExtra(RingtoneListActivity.RESULT_ITEM_CODE, 1));
        assertEquals(clock.getString(R.string.music), text(R.id.choose_ringtone));

        // The premium item uses plain startActivity, so it is read from getNextStartedActivity
        // rather than from the for-result queue.
        clock.findViewById(R.id.menu_item_premium).performClick();
        assertEquals(ProductListActivity.class.getName(),
                shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ringNowOpensTheTaskForAStoredInstanceThatDismissingEnds() {
        choose(R.id.choose_game, ItemListActivity.class, new Intent()
                .putExtra(ItemListActivity.RESULT_ITEM_CODE, MATH).putExtra(ItemListActivity.RESULT_DIFFICULTY_CODE, 1));
        ((EditText) clock.findViewById(R.id.edit_label)).setText("Work");
        // The test item rings the chosen task at once. The intent's data is the URI of the
        // instance it stored, which getId turns back into a row id.
        clock.findViewById(R.id.menu_item_test).performClick();
        Intent ring = shadowOf(clock).getNextStartedActivity();
        assertEquals(MathActivity.class.getName(), ring.getComponent().getClassName());
        // The stored row carries the label typed into edit_label and the difficulty chosen above.
        AlarmInstance instance = AlarmInstance.getInstance(clock.getContentResolver(), AlarmInstance.getId(ring.getData()));
        assertEquals("Work", instance.mLabel);
        assertEquals(1, instance.mGameDifficulty);

        // The task is built from the same ring intent, so dismiss acts on that stored instance.
        // Idling the main looper runs any work that dismiss posted before the state is read.
        MathActivity task = Robolectric.buildActivity(MathActivity.class, ring).setup().get();
        task.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(clock, ring));

        // RANDOM is chosen without a difficulty extra. The ring it starts must not be
        // AsteroidAlarmActivity.
        choose(R.id.choose_game, ItemListActivity.class, new Intent().putExtra(ItemListActivity.RESULT_ITEM_CODE, RANDOM));
        clock.findViewById(R.id.menu_item_test).performClick();
        ring = shadowOf(clock).getNextStartedActivity();
        assertNotEquals("random is one of tasks 1 to 7", AsteroidAlarmActivity.class.getName(),
                ring.getComponent().getClassName());
    }

    @Test
    public void theChoicesStayWhenTheScreenTurns() {
        // Math at medium (code 1) and ringtone 1 are chosen before the activity is destroyed and
        // rebuilt. The new instance must show the same three labels and still store difficulty 1
        // with its ring.
        choose(R.id.choose_game, ItemListActivity.class, new Intent()
                .putExtra(ItemListActivity.RESULT_ITEM_CODE, MATH).putExtra(ItemListActivity.RESULT_DIFFICULTY_CODE, 1));
        choose(R.id.choose_ringtone, RingtoneListActivity.class,
                new Intent().putExtra(RingtoneListActivity.RESULT_ITEM_CODE, 1));
        // recreate() keeps the controller but it now holds a new DeskClock, so clock is reassigned
        // before any view is read.
        clock = controller.recreate().get();
        assertEquals(clock.getString(R.string.math_problem), text(R.id.choose_game));
        assertEquals(clock.getString(R.string.medium), text(R.id.difficulty_level));
        assertEquals(clock.getString(R.string.music), text(R.id.choose_ringtone));
        clock.findViewById(R.id.menu_item_test).performClick();
        Intent ring = shadowOf(clock).getNextStartedActivity();
        assertEquals(MathActivity.class.getName(), ring.getComponent().getClassName());
        assertEquals(1, AlarmInstance.getInstance(clock.getContentResolver(), AlarmInstance.getId(ring.getData())).mGameDifficulty);
    }

    @Test
    public void startingReachesTheZenServer() throws Exception {
        // ZenTest.await waits on the condition. The condition needs exactly one recorded install
        // and an update check that names this package.
        ZenTest.await(() -> server.installs().size() == 1
                && server.updateChecks().contains(clock.getPackageName()));
        assertTrue(server.installs().get(0).packageName.equals(clock.getPackageName()));
    }
}
