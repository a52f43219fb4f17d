/*
 * Plays the match-three game in Match3Activity with native graphics, reseeding libGDX's MathUtils
 * random generator before each launch. Boards are written directly as rows of the letters B, G, O,
 * W and Y. Touches are aimed at square centres worked out from the first gem's drawable size, and
 * next advances the state machine frame by frame until its State changes. Tests cover the board
 * each difficulty builds, swaps that match or fail, chains, the hint, replacing a board without
 * moves, a screen-off cycle and the victory that dismisses the alarm.
 */
package com.lorvirio.WakeUpAlarm.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.math.MathUtils;
import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.TestAlarms;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Coord;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Gem;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Square;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Match3Test {
    private final Context context = RuntimeEnvironment.getApplication();
    // (x + y) % 5 in the easy kinds: no match and no move
    private static final String[] NO_MOVE = {"BGOWYBG", "GOWYBGO", "OWYBGOW", "WYBGOWY", "YBGOWYB"};

    private Match3Activity start(int difficulty) {
        // The seed is reset before each build, ahead of anything the activity draws from
        // MathUtils.random.
        MathUtils.random.setSeed(5);
        return Robolectric.buildActivity(Match3Activity.class, TestAlarms.ringing(context, 7, difficulty)).setup().get();
    }

    private static GameState play(Match3Activity a) {
        GameState s = a.surfaceView.getGameThread().gameState;
        s.update(1f); // the gems drop in, then it waits for the player
        return s;
    }

    // runs frames of 10 ms until the state changes
    private static void next(GameState s) {
        GameState.State from = s.state;
        // Loops until the state differs, so callers only use it when a change is due.
        while (s.state == from)
            s.update(0.01f);
    }

    private static Bitmap render(Match3Activity a) {
        GameState s = a.surfaceView.getGameThread().gameState;
        Bitmap b = Bitmap.createBitmap((int) s.mWorldWidth, (int) s.mWorldHeight, Bitmap.Config.ARGB_8888);
        a.surfaceView.getGameThread().gameRenderer.render(new Canvas(b));
        return b;
    }

    private static void setBoard(GameState s, String... rows) {
        // Rows are indexed [y][x]; squares past a short row keep their type.
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length(); x++)
                s.mBoard.getSquare(x, y).type = type(rows[y].charAt(x));
    }

    private static Square.Type type(char c) {
        // B maps to ordinal 1 through Y at 5, so these letters never produce ordinal 0.
        return Square.Type.values()[1 + "BGOWY".indexOf(c)];
    }

    private static float[] centre(GameState s, int x, int y) {
        // Squares are w pixels on both axes; with w = 60, square (1, 2) is centred at WIDTH_OFFSET
        // + 90 and HEIGHT_OFFSET + 150.
        int w = s.gems.get(0).drawable.getIntrinsicWidth();
        return new float[]{GameState.WIDTH_OFFSET + (x + .5f) * w, GameState.HEIGHT_OFFSET + (y + .5f) * w};
    }

    private static void touch(Match3Activity a, GameState s, int x, int y) {
        float[] c = centre(s, x, y);
        a.surfaceView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
    }

    @Test
    public void opensWithLabelScoreAndClockAndTheDifficultySetsTheBoard() {
        // Per difficulty: grid width, grid height, number of gem kinds and target score.
        int[][] expected = {{7, 5, 5, 200}, {8, 7, 6, 500}, {8, 7, 7, 1000}};
        for (int d = 0; d < 3; d++) {
            Match3Activity a = start(d);
            GameState s = play(a);
            ViewGroup bar = (ViewGroup) ((ViewGroup) a.textClock.getParent()).getChildAt(0);
            assertEquals(TestAlarms.LABEL, ((TextView) bar.getChildAt(0)).getText().toString());
            assertEquals("0/" + expected[d][3], a.scoreText.getText().toString());
            assertTrue(a.textClock.isShown());
            assertEquals(expected[d][0], GameState.GRID_WIDTH);
            assertEquals(expected[d][1], GameState.GRID_HEIGHT);
            assertEquals(expected[d][2], Gem.NUM_TYPES);
            // Ordinals up to 7 are tracked; exactly kinds 1 to NUM_TYPES must appear, and no
            // other.
            boolean[] seen = new boolean[8];
            for (Square[] column : s.mBoard.getSquares())
                for (Square square : column)
                    seen[square.getType().ordinal()] = true;
            for (int t = 0; t < 8; t++)
                assertEquals(t >= 1 && t <= expected[d][2], seen[t]);
            // The starting board holds no match but offers at least one move.
            assertEquals(0, s.mBoard.check().size);
            assertTrue(s.mBoard.solutions().size > 0);
        }
    }

    @Test
    public void aMatchingSwapScoresDropsAndRefillsAndAChainRaisesTheMultiplier() {
        Match3Activity a = start(0);
        GameState s = play(a);
        // Swapping (0, 2) and (1, 2) brings a B into column 0, making B at rows 2, 3 and 4, a
        // column of three.
        setBoard(s, "BGOWYBG", "GOWYBGO", "OBYBGOW", "BYBGOWY", "BGGOWYB");
        render(a);
        touch(a, s, 0, 2);
        touch(a, s, 1, 2);
        assertEquals(GameState.State.ChangingGems, s.state);
        next(s);
        assertEquals(15, s.mScore); // 3 gems x 5 x multiplier 1
        next(s); // the column of three goes, the two gems above fall three rows
        assertEquals(GameState.State.FallingGems, s.state);
        // The B and G from rows 0 and 1 drop three rows; the G now at row 4 is marked to fall,
        // with origY 1 and destY 3.
        Square landed = s.mBoard.getSquare(0, 4);
        assertEquals(type('G'), landed.getType());
        assertTrue(landed.mustFall);
        assertEquals(1, landed.origY);
        assertEquals(3, landed.destY);
        assertEquals(type('B'), s.mBoard.getSquare(0, 3).getType());
        for (int y = 0; y < 3; y++)
            assertTrue(s.mBoard.getSquare(0, y).getType() != Square.Type.sqEmpty);
        // The G at (0, 4) lines up with the G at (1, 4) and (2, 4), so the chain scores at
        // multiplier 2: 15 + 30 = 45.
        next(s); // the fallen gem makes a row of three: a chain
        assertEquals(GameState.State.DisappearingGems, s.state);
        assertEquals(2, s.mMultiplier);
        assertEquals(15 + 3 * 5 * 2, s.mScore);
        // The text still reads 15 while mScore is already 45, so the shown score lags the state at
        // this point.
        assertEquals("15/200", a.scoreText.getText().toString());
    }

    @Test
    public void aSwapWithoutMatchSwapsBack() {
        Match3Activity a = start(0);
        GameState s = play(a);
        setBoard(s, NO_MOVE);
        render(a);
        // In NO_MOVE, (5, 0) is B and (6, 0) is G, and swapping them makes no match.
        touch(a, s, 5, 0);
        touch(a, s, 6, 0);
        assertEquals(GameState.State.ShowingMistake, s.state);
        next(s);
        // While changing back the two gems still sit swapped; only on reaching Wait are they
        // restored, with no score.
        assertEquals(GameState.State.ChangingBack, s.state);
        assertEquals(type('G'), s.mBoard.getSquare(5, 0).getType());
        next(s);
        assertEquals(GameState.State.Wait, s.state);
        assertEquals(type('B'), s.mBoard.getSquare(5, 0).getType());
        assertEquals(type('G'), s.mBoard.getSquare(6, 0).getType());
        assertEquals(0, s.mScore);
    }

    @Test
    public void theHintShowsAMoveAfterTheIdleTimeAndABoardWithoutMovesIsReplaced() {
        Match3Activity a = start(0);
        GameState s = play(a);
        int hint = 0xFFFF40FF;
        render(a);
        assertEquals(-1, s.mCoordHint.x);
        // No hint before idling; five seconds without a move puts the hint on a square that is
        // part of a known move, drawn in the hint colour at its centre.
        s.update(5f);
        Bitmap b = render(a);
        Coord c = s.mCoordHint;
        assertTrue(s.mBoard.solutions().contains(c, false));
        float[] p = centre(s, c.x, c.y);
        assertEquals(hint, b.getPixel((int) p[0], (int) p[1]));

        setBoard(s, NO_MOVE);
        // Forcing the falling state with its animation time reset makes the next pass check the
        // board; having no move, it is cleared, and a fresh board with no match and at least one
        // move drops in.
        s.state = GameState.State.FallingGems;
        s.mAnimTime = 0;
        next(s);
        assertEquals(GameState.State.DisappearingBoard, s.state);
        next(s);
        assertEquals(GameState.State.InitialGems, s.state);
        assertEquals(0, s.mBoard.check().size);
        assertTrue(s.mBoard.solutions().size > 0);
    }

    @Test
    public void theBoardCarriesOnAfterTheScreenGoesOffAndOn() {
        Match3Activity a = start(0);
        GameState s = play(a);
        // A score set before the screen-off cycle survives together with the same state object.
        s.mScore = 40;
        TestAlarms.screenOffAndOn(a.surfaceView);
        a.surfaceView.surfaceDestroyed(a.surfaceView.getHolder());
        assertSame(s, a.surfaceView.getGameThread().gameState);
        assertEquals(40, s.mScore);
    }

    @Test
    public void reachingTheTargetShowsVictoryThenDismisses() {
        Intent ring = TestAlarms.ringing(context, 7, 0);
        Match3Activity a = Robolectric.buildActivity(Match3Activity.class, ring).setup().get();
        GameState s = play(a);
        // 200 is the easy target: the next update shows the victory message, and the activity
        // finishes and dismisses the alarm between one and two seconds later.
        s.mScore = 200;
        s.update(0.01f);
        assertEquals(context.getText(R.string.victory_msg).toString(), a.msgText.getText().toString());
        s.update(1f);
        assertFalse(a.isFinishing());
        s.update(1f);
        assertTrue(a.isFinishing());
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, ring));
    }
}
