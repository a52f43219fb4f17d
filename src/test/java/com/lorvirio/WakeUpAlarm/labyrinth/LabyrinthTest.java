/*
 * Plays the labyrinth game in LabyrinthActivity on a fixed 360 by 640 dp xxhdpi screen with native
 * graphics, so rendered bitmaps hold real pixels. The helpers rebuild the maze geometry from
 * GameState's constants. cell gives one cell's width, centre maps a cell or a fractional point
 * between cells to world coordinates, and wallAt and pathToTarget use the walls to search for a
 * route. Tests tilt the ball through the view's sensor callback or the thread's tilt, then step
 * GameState.update by hand with the thread's acceleration and check positions, wall contacts,
 * pixels and the alarm's end state.
 */
package com.lorvirio.WakeUpAlarm.labyrinth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.TestAlarms;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.framework.math.Rectangle;
import com.lorvirio.WakeUpAlarm.framework.math.Vector2;
import com.lorvirio.WakeUpAlarm.labyrinth.GameObjects.Ball;
import com.lorvirio.WakeUpAlarm.labyrinth.GameObjects.Wall;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayDeque;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabyrinthTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LabyrinthActivity start(Intent ring) {
        return Robolectric.buildActivity(LabyrinthActivity.class, ring).setup().get();
    }

    private static float cell(GameState s) {
        // graphWidth cells share the width with graphWidth + 1 walls, one at each side and one
        // between each pair; 4 cells take 5 walls.
        return (s.mWorldWidth - GameState.WALL_THICKNESS * (GameState.graphWidth + 1)) / GameState.graphWidth;
    }

    // the centre of cell (i, j), with j = 0 the top row
    private static Vector2 centre(GameState s, float i, float j) {
        float t = GameState.WALL_THICKNESS, c = cell(s);
        // The grid is pushed to the bottom of the world, leaving the free space above it for the
        // label and clock.
        float offset = s.mWorldHeight - c * GameState.graphHeight - t * (GameState.graphHeight + 1);
        // Cells repeat every t + c, so fractional i or j give points between cells; i = -0.5 lands
        // on the middle of the left outer wall at x = t / 2.
        return new Vector2(t + c / 2 + i * (t + c), t + c / 2 + j * (t + c) + offset);
    }

    private static boolean wallAt(GameState s, Vector2 p) {
        for (Wall w : s.empty_walls) {
            Rectangle b = w.bounds;
            // Strict comparisons, so a point lying on a wall's border does not count as inside it.
            if (p.x > b.lowerLeft.x && p.x < b.lowerLeft.x + b.width && p.y > b.lowerLeft.y && p.y < b.lowerLeft.y + b.height)
                return true;
        }
        return false;
    }

    private static boolean pathToTarget(GameState s) {
        // Breadth-first search over cells indexed j * w + i, starting from the bottom-left cell, i
        // = 0 and j = h - 1.
        int w = GameState.graphWidth, h = GameState.graphHeight;
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add((h - 1) * w);
        seen[(h - 1) * w] = true;
        int[][] moves = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!queue.isEmpty()) {
            // peek and then poll read the same head, split into column and row.
            int i = queue.peek() % w, j = queue.poll() / w;
            for (int[] m : moves) {
                int i2 = i + m[0], j2 = j + m[1];
                // A step is open when the midpoint between the two cell centres, where a wall
                // between them would stand, holds no wall.
                if (i2 >= 0 && i2 < w && j2 >= 0 && j2 < h && !seen[j2 * w + i2]
                        && !wallAt(s, centre(s, i + m[0] / 2f, j + m[1] / 2f))) {
                    seen[j2 * w + i2] = true;
                    queue.add(j2 * w + i2);
                }
            }
        }
        // Index w - 1 is the top-right cell, i = w - 1 and j = 0, where the target sits.
        return seen[w - 1];
    }

    private static Bitmap render(LabyrinthThread thread) {
        GameState s = thread.gameState;
        Bitmap b = Bitmap.createBitmap((int) s.mWorldWidth, (int) s.mWorldHeight, Bitmap.Config.ARGB_8888);
        thread.gameRenderer.render(new Canvas(b));
        return b;
    }

    private static void assertAt(Vector2 expected, Vector2 actual) {
        assertEquals(expected.x, actual.x, 0.01f);
        assertEquals(expected.y, actual.y, 0.01f);
    }

    @Test
    public void opensWithLabelAndClockAndEachMazeLeadsFromCornerToCorner() {
        // Columns by rows for difficulties 0, 1 and 2, passed as the last argument to ringing.
        int[][] sizes = {{4, 4}, {5, 6}, {7, 8}};
        for (int d = 0; d < 3; d++) {
            LabyrinthActivity a = start(TestAlarms.ringing(context, 6, d));
            LinearLayout overlay = (LinearLayout) a.textClock.getParent();
            assertEquals(TestAlarms.LABEL, ((TextView) overlay.getChildAt(0)).getText().toString());
            assertTrue(a.textClock.isShown());
            GameState s = a.surfaceView.getGameThread().gameState;
            assertEquals(sizes[d][0], GameState.graphWidth);
            assertEquals(sizes[d][1], GameState.graphHeight);
            // The ball starts in the bottom-left cell and the target sits in the top-right one,
            // and the maze must join them.
            assertAt(centre(s, 0, GameState.graphHeight - 1), s.ball.position);
            assertAt(centre(s, GameState.graphWidth - 1, 0), s.targetButton.position);
            assertTrue(pathToTarget(s));
            // the maze is drawn below the label and clock
            Bitmap b = render(a.surfaceView.getGameThread());
            for (int y = 0; y < overlay.getBottom(); y++)
                for (int x = 0; x < b.getWidth(); x++)
                    assertEquals(ColorPickerPreference.getPrimaryBackground(context), b.getPixel(x, y));
        }
    }

    @Test
    public void theBallRollsWithTheTiltAndNeverEntersAWall() {
        LabyrinthActivity a = start(TestAlarms.ringing(context, 6, 2));
        LabyrinthThread thread = a.surfaceView.getGameThread();
        GameState s = thread.gameState;
        float t = GameState.WALL_THICKNESS, r = Ball.BALL_RADIUS;
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // left and bottom edges down: the ball rolls into its own corner and stays there
        a.surfaceView.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{3, 3, 9}).setTimestamp(0).build());
        // Two seconds of 60 fps frames, long enough for the ball to come to rest.
        for (int i = 0; i < 120; i++)
            s.update(1 / 60f, thread.accel);
        // corner is the middle of the bottom-left outer wall corner; at rest the ball sits half a
        // wall plus its radius in from it on both axes, touching the left and bottom walls, with x
        // velocity exactly 0.
        Vector2 corner = centre(s, -0.5f, GameState.graphHeight - 0.5f);
        assertAt(new Vector2(corner.x + t / 2 + r, corner.y - t / 2 - r), s.ball.position);
        assertEquals(0, s.ball.velocity.x, 0);
        // right and top edges down: it rolls right and up the screen
        thread.tilt(-3, -3);
        // Five frames after tilting the other way, the ball has moved off both walls.
        for (int i = 0; i < 5; i++)
            s.update(1 / 60f, thread.accel);
        assertTrue(s.ball.position.x > corner.x + t / 2 + r && s.ball.position.y < corner.y - t / 2 - r);

        // The fixed seed makes the walk repeatable: 3000 frames, 50 s, with a new tilt in [-5, 5)
        // on each axis every 30 frames, and the ball's centre may never lie inside a wall.
        Random random = new Random(7);
        for (int i = 0; i < 3000; i++) {
            if (i % 30 == 0)
                thread.tilt(random.nextFloat() * 10 - 5, random.nextFloat() * 10 - 5);
            s.update(1 / 60f, thread.accel);
            assertFalse(wallAt(s, s.ball.position));
        }
    }

    @Test
    public void theBallRestsAgainstAWallsEnd() {
        for (int d = 0; d < 3; d++) {
            LabyrinthThread thread = start(TestAlarms.ringing(context, 6, d)).surfaceView.getGameThread();
            GameState s = thread.gameState;
            s.targetButton.bounds.lowerLeft.x = -1000; // out of the way
            for (Wall end : s.walls) {
                Rectangle b = end.bounds;
                // Only walls shorter than one wall thickness in both directions are tested; longer
                // walls are skipped.
                if (Math.max(b.width, b.height) >= GameState.WALL_THICKNESS)
                    continue;
                // n points out of the wall's end, p along it
                int o = end.orientation, nx = o == 0 ? -1 : o == 2 ? 1 : 0, ny = o == 1 ? -1 : o == 3 ? 1 : 0;
                // face is the middle of the side that n points out of; for n = (1, 0) it is the
                // right side at half height.
                Vector2 face = new Vector2(b.lowerLeft.x + b.width * (1 + nx) / 2, b.lowerLeft.y + b.height * (1 + ny) / 2);
                // The ball starts at rest, its radius plus 30 px out from that face, with its last
                // position matched so no motion carries over.
                s.ball.position.set(face).sub(-nx * (Ball.BALL_RADIUS + 30), -ny * (Ball.BALL_RADIUS + 30));
                s.ball.mLastPosition.set(s.ball.position);
                s.ball.velocity.set(new Vector2(0, 0));
                // p is the ball's coordinate along the face, perpendicular to n.
                float p = -ny * s.ball.position.x + nx * s.ball.position.y;
                // 4 m/s² into the end, 0.3 m/s² along it
                thread.tilt(4 * nx + 0.3f * ny, -4 * ny + 0.3f * nx);
                for (int i = 0; i < 6; i++)
                    s.update(1 / 60f, thread.accel);
                // After 6 frames, 0.1 s, the ball must touch the end with its centre one radius
                // out from the face, and may have slid less than 10 px along it.
                assertEquals(Ball.BALL_RADIUS, nx * (s.ball.position.x - face.x) + ny * (s.ball.position.y - face.y), 0.01f);
                assertEquals(p, -ny * s.ball.position.x + nx * s.ball.position.y, 10);
            }
        }
    }

    @Test
    public void theMazeCarriesOnAfterTheScreenGoesOffAndOn() {
        LabyrinthActivity a = start(TestAlarms.ringing(context, 6, 0));
        GameState s = a.surfaceView.getGameThread().gameState;
        // Moving the ball off its start means a restarted game would show as a changed position.
        s.ball.position.x += 20;
        Vector2 ball = new Vector2(s.ball.position.x, s.ball.position.y);
        TestAlarms.screenOffAndOn(a.surfaceView);
        // The game keeps running through the screen-off cycle, keeps its state object and leaves
        // the ball where it was.
        assertTrue(s.isRunning());
        a.surfaceView.surfaceDestroyed(a.surfaceView.getHolder());
        assertSame(s, a.surfaceView.getGameThread().gameState);
        assertAt(ball, s.ball.position);
    }

    @Test
    public void reachingTheTargetLightsItAndDismisses() {
        Intent ring = TestAlarms.ringing(context, 6, 1);
        LabyrinthActivity a = start(ring);
        LabyrinthThread thread = a.surfaceView.getGameThread();
        GameState s = thread.gameState;
        float r = Ball.BALL_RADIUS;
        Vector2 target = s.targetButton.position;
        // The ball sits 1.5 ball radii left of the target centre; the pixel at x, 5 px beyond one
        // radius to the right, must show the target's unlit colour.
        s.ball.position.set(target).sub(1.5f * r, 0);
        int x = (int) (target.x + r + 5), y = (int) target.y;
        Bitmap b = render(thread);
        assertEquals(0xFF808080, b.getPixel(x, y));
        assertEquals(0xFFE03030, b.getPixel((int) s.ball.position.x, y));
        // The middle of the first entry in empty_walls has its own expected colour.
        Rectangle wall = s.empty_walls.get(0).bounds;
        assertEquals(0xFFFFFFFF, b.getPixel((int) (wall.lowerLeft.x + wall.width / 2),
                (int) (wall.lowerLeft.y + wall.height / 2)));

        // A single short update already sets the target's state to 1 and changes its drawn colour.
        s.update(0.01f, thread.accel);
        assertEquals(1, s.targetButton.state);
        assertEquals(0xFF30D050, render(thread).getPixel(x, y));
        for (int i = 0; i < 20; i++)
            s.update(1 / 60f, thread.accel);
        // A third of a second later the activity is still open; by half a second the ball sits on
        // the target's centre and the alarm is dismissed.
        assertFalse(a.isFinishing());
        for (int i = 0; i < 10; i++)
            s.update(1 / 60f, thread.accel);
        assertAt(target, s.ball.position);
        assertTrue(a.isFinishing());
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, ring));
    }
}
