/*
 * Robolectric tests of the two picker screens: ItemListActivity, which shows either the game list
 * or the difficulty list, and RingtoneListActivity. Each is started straight from an intent and
 * read through its ListView. open passes the list id, the current game and the difficulty as
 * extras, then idles the main looper so work posted during creation has run. list forces a tall
 * layout so rows exist as children, and row and tap both go through it. Some tests install the
 * store package or record purchases, and tearDown clears those purchases after each test.
 */
package com.lorvirio.WakeUpAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.inappbilling.IabHelper;
import com.lorvirio.WakeUpAlarm.math.MathActivity;
import com.lorvirio.WakeUpAlarm.word.WordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    /**
     * Positions of tasks in the game list. The same numbers are the item codes the picker returns
     * and the extras it is opened with.
     */
    private static final int ARKANOID = 2, MATH = 3, WORD = 4, RANDOM = 8;

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Purchases are recorded through static IabHelper calls, so they are cleared after every
        // test. Otherwise a purchase from one test would hide prices in the next.
        IabHelper.clearPurchases();
    }

    private ItemListActivity open(int list, int game, int difficulty) {
        Intent intent = new Intent(context, ItemListActivity.class)
                .putExtra(ItemListActivity.DESIRED_LIST, list)
                .putExtra(ItemListActivity.SELECTED_ITEM_CODE, game)
                .putExtra(ItemListActivity.SELECTED_ITEM_DIFFICULTY_CODE, difficulty);
        ItemListActivity picker = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static ListView list(Activity picker) {
        ListView list = picker.findViewById(android.R.id.list);
        // Without a measure and layout, the ListView has no child views and getChildAt returns
        // null. A 480 by 4000 pixel layout lets every row be created. Each call lays the list out
        // again, which also replaces a smaller layout a test set earlier.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static View row(Activity picker, int position) {
        ListView list = list(picker);
        // Children are indexed from the first visible position, so the adapter position is shifted
        // by it. With the tall layout and no scroll, the shift is 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(Activity picker, int position) {
        ListView list = list(picker);
        // performItemClick calls the list's item click listener with the row view, its position
        // and an id, as a tap on that row would. The id passed is the position.
        list.performItemClick(row(picker, position), position, position);
    }

    private static Intent result(Activity picker) {
        // The intent given to setResult, which is read here without waiting for finish.
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void taskListWithoutAStoreShowsSoldTasksAsNotAvailable() {
        ItemListActivity picker = open(ItemListActivity.GAME_LIST_ID, MATH, 1);
        // The game list has 9 items. The selected flag follows SELECTED_ITEM_CODE, here MATH at
        // position 3.
        assertEquals(9, picker.getListAdapter().getCount());
        assertTrue(((ItemListActivity.Item) picker.getListAdapter().getItem(MATH)).selected);
        // With no store package installed, a sold task such as ARKANOID is disabled along with its
        // preview button, while WORD stays enabled.
        assertFalse(row(picker, ARKANOID).isEnabled());
        assertFalse(row(picker, ARKANOID).findViewById(R.id.gamePreview).isEnabled());
        assertTrue(row(picker, WORD).isEnabled());
    }

    @Test
    public void taskListWithAStoreSellsTasksAndReturnsTheChoice() {
        // Once the store package is installed, sold tasks show a visible price.
        TestAlarms.installStore(context);
        ItemListActivity picker = open(ItemListActivity.GAME_LIST_ID, MATH, 1);
        TextView price = row(picker, ARKANOID).findViewById(R.id.gamePrice);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals("$0.49", price.getText().toString());

        ListView list = list(picker);
        // The list is squeezed to 300 pixels and scrolled by one row plus a pixel, so the first
        // child is row 1. The click then passes child ARKANOID - 1 with position ARKANOID, which
        // checks that the picker goes by position and not by child index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollListBy(list.getChildAt(0).getHeight() + 1); // scrolled down by one row
        assertEquals(1, list.getFirstVisiblePosition());
        list.performItemClick(list.getChildAt(ARKANOID - 1), ARKANOID, ARKANOID);
        // After the tap on the sold task, exactly that one row is expanded, and MATH is still the
        // selected item.
        for (int i = 0; i < picker.getListAdapter().getCount(); i++)
            assertEquals(i == ARKANOID, ((ItemListActivity.Item) picker.getListAdapter().getItem(i)).expanded);
        assertEquals(View.VISIBLE, row(picker, ARKANOID).findViewById(R.id.extendedLayout).getVisibility());
        assertTrue("a sold task is not chosen by a tap",
                ((ItemListActivity.Item) picker.getListAdapter().getItem(MATH)).selected);

        // Clicking the price starts a purchase. After the looper runs, the price is still shown.
        price.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the purchase answers unpaid", View.VISIBLE,
                row(picker, ARKANOID).findViewById(R.id.gamePrice).getVisibility());

        tap(picker, WORD);
        // The difficulty drop-down opens a PopupMenu. Its listener is called directly with menu
        // item 2, and OK then returns WORD with difficulty code 2.
        picker.findViewById(R.id.difficultyDropDown).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        picker.findViewById(R.id.ok_btn).performClick();
        assertEquals(WORD, result(picker).getIntExtra(ItemListActivity.RESULT_ITEM_CODE, -1));
        assertEquals(2, result(picker).getIntExtra(ItemListActivity.RESULT_DIFFICULTY_CODE, -1));

        // A fresh picker is cancelled. It gives RESULT_CANCELED and a result intent with no item
        // code.
        ItemListActivity cancelled = open(ItemListActivity.GAME_LIST_ID, MATH, 1);
        cancelled.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertFalse(result(cancelled).hasExtra(ItemListActivity.RESULT_ITEM_CODE));
    }

    @Test
    public void recordedPurchasesOwnTheirRowsAndPremiumOwnsThemAll() {
        TestAlarms.installStore(context);
        // A purchase recorded under the Arkanoid SKU hides only that row's price. Row 1 keeps its
        // price, and the owned row can now be selected by a tap.
        IabHelper.recordPurchase("game_arkanoid");
        ItemListActivity picker = open(ItemListActivity.GAME_LIST_ID, MATH, 1);
        assertEquals(View.GONE, row(picker, ARKANOID).findViewById(R.id.gamePrice).getVisibility());
        assertEquals(View.VISIBLE, row(picker, 1).findViewById(R.id.gamePrice).getVisibility());
        tap(picker, ARKANOID);
        assertTrue(((ItemListActivity.Item) picker.getListAdapter().getItem(ARKANOID)).selected);

        // After SKU_PREMIUM is recorded, a reopened picker hides row 1's price as well, which the
        // Arkanoid purchase alone had left visible.
        IabHelper.recordPurchase(ItemListActivity.SKU_PREMIUM);
        picker = open(ItemListActivity.GAME_LIST_ID, MATH, 1);
        assertEquals(View.GONE, row(picker, 1).findViewById(R.id.gamePrice).getVisibility());
    }

    @Test
    public void previewStartsTheTaskAsAPreview() {
        ItemListActivity picker = open(ItemListActivity.GAME_LIST_ID, MATH, 2);
        // The WORD row's preview starts WordActivity with preview set and with difficulty 2, the
        // difficulty the picker was opened with.
        row(picker, WORD).findViewById(R.id.gamePreview).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("preview", false));
        assertEquals(2, started.getIntExtra("difficulty", -1));

        // The RANDOM row's preview starts a task chosen at run time, so the test only rules out
        // AsteroidAlarmActivity.
        row(picker, RANDOM).findViewById(R.id.gamePreview).performClick();
        String random = shadowOf(picker).getNextStartedActivity().getComponent().getClassName();
        assertFalse("random is one of tasks 1 to 7",
                random.equals(com.lorvirio.WakeUpAlarm.alarms.AsteroidAlarmActivity.class.getName()));

        // In the difficulty list, the game comes from SELECTED_ITEM_CODE (MATH). A row's preview
        // starts that game at the row's difficulty, 1, not at the difficulty passed to open, 0.
        ItemListActivity difficulties = open(ItemListActivity.DIFFICULTY_LIST_ID, MATH, 0);
        row(difficulties, 1).findViewById(R.id.gamePreview).performClick();
        started = shadowOf(difficulties).getNextStartedActivity();
        assertEquals(MathActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("difficulty", -1));

        ItemListActivity randomTask = open(ItemListActivity.DIFFICULTY_LIST_ID, RANDOM, 0);
        row(randomTask, 1).findViewById(R.id.gamePreview).performClick();
        // For RANDOM, both the row preview and extendedPreview start an activity. Two started
        // intents are therefore read, and neither may be AsteroidAlarmActivity.
        randomTask.extendedPreview(row(randomTask, 1).findViewById(R.id.gameExtendedPreview));
        for (int k = 0; k < 2; k++)
            assertFalse("random is one of tasks 1 to 7", shadowOf(randomTask).getNextStartedActivity().getComponent()
                    .getClassName().equals(com.lorvirio.WakeUpAlarm.alarms.AsteroidAlarmActivity.class.getName()));
    }

    @Test
    public void difficultyAndRingtoneListsReturnTheTappedRow() {
        ItemListActivity difficulties = open(ItemListActivity.DIFFICULTY_LIST_ID, MATH, 0);
        // The difficulty list hides the difficulty drop-down. A tap on row 2 followed by OK
        // returns difficulty code 2.
        assertEquals(View.GONE, difficulties.findViewById(R.id.difficultyDropDown).getVisibility());
        tap(difficulties, 2);
        difficulties.findViewById(R.id.ok_btn).performClick();
        assertEquals(2, result(difficulties).getIntExtra(ItemListActivity.RESULT_DIFFICULTY_CODE, -1));

        RingtoneListActivity ringtones = Robolectric.buildActivity(RingtoneListActivity.class).setup().get();
        ListView list = list(ringtones);
        // The ringtone list has a header as child 0 at position 0, so child and position 2 are
        // ringtone code 1. The tap returns it and finishes the activity with no OK button.
        list.performItemClick(list.getChildAt(2), 2, 2); // row 1 under the header
        assertEquals(1, result(ringtones).getIntExtra(RingtoneListActivity.RESULT_ITEM_CODE, -1));
        assertTrue(ringtones.isFinishing());

        ringtones = Robolectric.buildActivity(RingtoneListActivity.class).setup().get();
        // Cancel on the ringtone list gives RESULT_CANCELED.
        ringtones.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ringtones).getResultCode());
    }
}
