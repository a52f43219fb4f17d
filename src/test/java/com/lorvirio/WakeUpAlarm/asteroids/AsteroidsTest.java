/*
 * Drives the asteroids game in AsteroidLauncher under Robolectric, reaching through the surface
 * view's game thread to read and set the shared GameState directly. Tests feed MotionEvents to the
 * view, then step the state with update at fixed time steps rather than letting the thread run, so
 * each position can be checked exactly. Preview launches carry a label and difficulty in the
 * intent. A ringing launch from TestAlarms is used where the alarm's state after a cleared field
 * matters.
 */
package com.lorvirio.WakeUpAlarm.asteroids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.lorvirio.WakeUpAlarm.TestAlarms;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsteroidsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Building through setup takes the activity through create, start and resume before any game
     * state is read.
     */
    private AsteroidLauncher start(Intent intent) {
        return Robolectric.buildActivity(AsteroidLauncher.class, intent).setup().get();
    }

    /**
     * The preview extra is what lets a cleared field finish without dismissing an alarm, as the
     * last test checks.
     */
    private AsteroidLauncher preview(int difficulty) {
        return start(new Intent(context, AsteroidLauncher.class)
                .putExtra("preview", true).putExtra("label", "x").putExtra("difficulty", difficulty));
    }

    /**
     * Single-pointer event with down and event times of 0, so only the action and coordinates
     * reach the view.
     */
    private static void touch(AsteroidLauncher a, int action, float x, float y) {
        a.surfaceView.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // finger 0 rests on the fire half, finger 1 is at (x, y)
    private static void twoFingers(AsteroidLauncher a, int action, float x, float y) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Gives the second pointer id 1 so the view can tell it apart from the first.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Finger 0 sits 10 px in from the right edge, the same spot the single-finger fire touches
        // use.
        at[0].x = a.surfaceView.getGameThread().gameState.mWorldWidth - 10;
        at[1].x = x;
        at[1].y = y;
        // Pointer count 2; meta state, buttons, device, edge flags, source and flags are 0, and
        // both precisions are 1.
        a.surfaceView.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Steps in 10 ms frames; because the float sum carries rounding error, 0.5 s gives about 50
     * frames, possibly one more.
     */
    private static void run(GameState s, float seconds) {
        for (float t = 0; t < seconds; t += 0.01f) {
            s.update(0.01f);
        }
    }

    @Test
    public void difficultySetsCountAndSpeed() {
        GameState easy = preview(0).surfaceView.getGameThread().gameState;
        GameState hard = preview(2).surfaceView.getGameThread().gameState;
        assertEquals(3, easy.rocks.size());
        assertEquals(5, hard.rocks.size());
        // Speed is compared as vector length, so the check holds whatever direction each first
        // rock was given.
        GameState.Body e = easy.rocks.get(0), h = hard.rocks.get(0);
        assertTrue(Math.hypot(h.vx, h.vy) > Math.hypot(e.vx, e.vy) * 1.5);
    }

    @Test
    public void joystickTurnsAndMovesTheShip() {
        AsteroidLauncher a = preview(0);
        GameState s = a.surfaceView.getGameThread().gameState;
        float x = s.ship.x, y = s.ship.y;
        touch(a, MotionEvent.ACTION_DOWN, 40, 200);
        touch(a, MotionEvent.ACTION_MOVE, 40, 100); // pushed up past the rim: full speed
        s.update(0.1f);
        assertEquals(-Math.PI / 2, s.shipAngle, 1e-4);
        // Full deflection moves the ship at half the world width per second, so 0.1 s gives w / 20
        // upward; the upward push reads as angle -π/2 because y grows downward.
        assertEquals(y - s.mWorldWidth / 20f, s.ship.y, 1e-3);
        touch(a, MotionEvent.ACTION_MOVE, 40 + s.joystickRadius / 2f, 200); // half way right
        s.update(0.1f);
        assertEquals(0, s.shipAngle, 1e-4);
        // Half deflection halves the speed: 0.1 s now covers w / 40 to the right, measured from
        // the start x because the first move was purely vertical.
        assertEquals(x + s.mWorldWidth / 40f, s.ship.x, 1e-3);
        touch(a, MotionEvent.ACTION_UP, 40, 200);
        s.update(0.1f);
        // After the finger lifts, neither position nor angle changes: the ship stops and keeps its
        // last heading.
        assertEquals(x + s.mWorldWidth / 40f, s.ship.x, 1e-3);
        assertEquals(0, s.shipAngle, 1e-4);
    }

    @Test
    public void aCancelLetsGoOfTheJoystickHeldByTheSecondFinger() {
        AsteroidLauncher a = preview(0);
        GameState s = a.surfaceView.getGameThread().gameState;
        // Finger 0 first goes down alone on the fire side, then finger 1 joins at index 1 on the
        // joystick side, its index packed into the action by the shift.
        touch(a, MotionEvent.ACTION_DOWN, s.mWorldWidth - 10, 0);
        twoFingers(a, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 40, 200);
        twoFingers(a, MotionEvent.ACTION_MOVE, 40, 100);
        s.update(0.1f);
        // The cancel must release the joystick even though the second pointer holds it; another
        // 0.1 s then leaves y exactly unchanged.
        twoFingers(a, MotionEvent.ACTION_CANCEL, 40, 100);
        float y = s.ship.y;
        s.update(0.1f);
        assertEquals(y, s.ship.y, 0);
    }

    @Test
    public void theFieldCarriesOnAfterTheScreenGoesOffAndOn() {
        AsteroidLauncher a = preview(0);
        GameState s = a.surfaceView.getGameThread().gameState;
        // After the screen goes off and on and the surface is destroyed, the thread must still
        // hold the very same state object.
        TestAlarms.screenOffAndOn(a.surfaceView);
        a.surfaceView.surfaceDestroyed(a.surfaceView.getHolder());
        assertSame(s, a.surfaceView.getGameThread().gameState);
    }

    @Test
    public void shipAndAsteroidsWrapAtTheEdges() {
        GameState s = preview(0).surfaceView.getGameThread().gameState;
        float w = s.mWorldWidth, h = s.mWorldHeight;
        s.ship.x = w - 1;
        // Pressing at (10, 10) and dragging one full joystick radius right gives full speed to the
        // right.
        s.press(10, 10);
        s.drag(10 + s.joystickRadius, 10);
        s.rocks.clear();
        // Velocity (-100, -100) for 0.1 s moves the rock from (2, 3) to (-8, -7), which wraps to
        // (w - 8, h - 7).
        s.rocks.add(new GameState.Body(2, 3, -100, -100, 5, 2));
        s.update(0.1f);
        // At w / 2 per second the ship goes from w - 1 to w - 1 + w / 20, which wraps to w / 20 -
        // 1.
        assertEquals(w / 20f - 1, s.ship.x, 1e-3);
        assertEquals(w - 8, s.rocks.get(0).x, 1e-3);
        assertEquals(h - 7, s.rocks.get(0).y, 1e-3);
    }

    @Test
    public void shotsBreakAsteroidsAndClearingTheFieldDismisses() {
        Intent ring = TestAlarms.ringing(context, 1, 0);
        AsteroidLauncher a = start(ring);
        GameState s = a.surfaceView.getGameThread().gameState;
        s.rocks.clear();
        // One still rock of radius 20, 100 px straight above the ship.
        GameState.Body rock = new GameState.Body(s.ship.x, s.ship.y - 100, 0, 0, 20, 2);
        s.rocks.add(rock);

        Bitmap bitmap = Bitmap.createBitmap((int) s.mWorldWidth, (int) s.mWorldHeight, Bitmap.Config.ARGB_8888);
        a.surfaceView.getGameThread().gameRenderer.render(new Canvas(bitmap));
        // One rendered frame must show something other than the background colour at the rock's
        // centre.
        assertNotEquals(ColorPickerPreference.getPrimaryBackground(context), bitmap.getPixel((int) rock.x, (int) rock.y));

        touch(a, MotionEvent.ACTION_DOWN, s.mWorldWidth - 10, 10); // fire, straight up
        run(s, 0.5f);
        // Half a second later the shot has hit: the rock splits into two of half the radius, the
        // shot is used up and the activity is still open.
        assertEquals(2, s.rocks.size());
        assertEquals(10, s.rocks.get(0).r, 1e-3);
        assertTrue(s.shots.isEmpty());
        assertFalse(a.isFinishing());

        // The pieces are stopped and lined up above the ship, so each later shot straight up hits
        // one of them.
        for (GameState.Body piece : s.rocks) {
            piece.vx = piece.vy = 0;
            piece.x = s.ship.x;
        }
        touch(a, MotionEvent.ACTION_DOWN, s.mWorldWidth - 10, 10);
        run(s, 0.5f);
        // A radius-10 piece is removed when hit instead of splitting.
        assertEquals(1, s.rocks.size());
        touch(a, MotionEvent.ACTION_DOWN, s.mWorldWidth - 10, 10);
        run(s, 0.5f);
        assertTrue(s.rocks.isEmpty());
        // Clearing the field finishes the activity and dismisses the ringing alarm.
        assertTrue(a.isFinishing());
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, ring));
    }

    @Test
    public void clearedPreviewEndsWithoutTouchingAlarms() {
        Intent ring = TestAlarms.ringing(context, 1, 0);
        AsteroidLauncher a = preview(1);
        GameState s = a.surfaceView.getGameThread().gameState;
        // An empty field is noticed on the next update; a preview finishes but leaves the
        // separately ringing alarm fired.
        s.rocks.clear();
        s.update(0.01f);
        assertTrue(a.isFinishing());
        assertEquals(AlarmInstance.FIRED_STATE, TestAlarms.state(context, ring));
    }
}
