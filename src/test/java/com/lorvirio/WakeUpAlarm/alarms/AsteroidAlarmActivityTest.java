/*
 * Robolectric tests of AsteroidAlarmActivity, where dragging the asteroid onto the dismiss or
 * snooze area ends the ring. setUp stores a ringing instance with game 0 through TestAlarms and
 * opens the activity on its intent. send builds a DragEvent at a view's centre in window
 * coordinates and dispatches it from the decor view, with the asteroid view as local state. The
 * activity's own drag handling therefore decides what a drop hits, and the stored instance state
 * shows the outcome.
 */
package com.lorvirio.WakeUpAlarm.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.TestAlarms;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class AsteroidAlarmActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Intent intent;
    private AsteroidAlarmActivity activity;
    private View root;

    @Before
    public void setUp() {
        intent = TestAlarms.ringing(context, 0, 0);
        activity = Robolectric.buildActivity(AsteroidAlarmActivity.class, intent).setup().get();
        // Idling the main looper runs work posted during setup before any event is sent.
        shadowOf(Looper.getMainLooper()).idle();
        root = activity.getWindow().getDecorView();
    }

    /** Sends one drag event to the window at the centre of view. */
    private void send(int action, View view) {
        int[] at = new int[2];
        // getLocationInWindow gives the top-left corner in the window coordinates that the decor
        // view dispatches by. Half the size is added to aim at the centre: a view at (40, 200)
        // sized 100 by 60 is hit at (90, 230).
        view.getLocationInWindow(at);
        root.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                .setX(at[0] + view.getWidth() / 2f).setY(at[1] + view.getHeight() / 2f)
                .setLocalState(activity.findViewById(R.id.asteroid_drag)).build());
    }

    private int background(int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Drags the asteroid from its place over the targets given and drops it on the last one. */
    private void drag(int... ids) {
        View asteroid = activity.findViewById(R.id.asteroid_drag);
        // A drag goes through STARTED at the asteroid, one LOCATION per target in the given order,
        // then DROP and ENDED on the last target. With no targets, the drop lands back on the
        // asteroid.
        send(DragEvent.ACTION_DRAG_STARTED, asteroid);
        View over = asteroid;
        for (int id : ids) {
            over = activity.findViewById(id);
            send(DragEvent.ACTION_DRAG_LOCATION, over);
        }
        send(DragEvent.ACTION_DROP, over);
        send(DragEvent.ACTION_DRAG_ENDED, over);
    }

    @Test
    public void dropOnWakeUpDismisses() {
        View asteroid = activity.findViewById(R.id.asteroid_drag);
        send(DragEvent.ACTION_DRAG_STARTED, asteroid);
        send(DragEvent.ACTION_DRAG_LOCATION, activity.findViewById(R.id.dismiss_area));
        // Hovering over dismiss_area switches its background to the target drawable, while
        // snooze_area keeps the normal one.
        assertEquals(R.drawable.asteroid_alarm_area_target, background(R.id.dismiss_area));
        assertEquals(R.drawable.asteroid_alarm_area_normal, background(R.id.snooze_area));
        // The drop alone, with no ENDED event, already stores DISMISSED_STATE and finishes the
        // activity.
        send(DragEvent.ACTION_DROP, activity.findViewById(R.id.dismiss_area));
        assertEquals(AlarmInstance.DISMISSED_STATE, TestAlarms.state(context, intent));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dropOnSnoozeSnoozes() {
        drag(R.id.snooze_area);
        assertEquals(AlarmInstance.SNOOZE_STATE, TestAlarms.state(context, intent));
    }

    @Test
    public void dropElsewhereDoesNeither() {
        // The drag passes over both areas and drops on asteroid_area. Both areas end with the
        // normal background, the instance stays in FIRED_STATE and the activity stays open.
        drag(R.id.dismiss_area, R.id.snooze_area, R.id.asteroid_area);
        assertEquals(R.drawable.asteroid_alarm_area_normal, background(R.id.dismiss_area));
        assertEquals(R.drawable.asteroid_alarm_area_normal, background(R.id.snooze_area));
        assertEquals(AlarmInstance.FIRED_STATE, TestAlarms.state(context, intent));
        assertFalse(activity.isFinishing());
    }
}
