package com.lorvirio.WakeUpAlarm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorvirio.WakeUpAlarm.alarms.AlarmStateManager;
import com.lorvirio.WakeUpAlarm.provider.AlarmInstance;

/** Test helpers: ringing alarm instances, the store app and a game's surface. */
public final class TestAlarms {
    public static final String LABEL = "Wake up";

    /** Stores a ringing instance of task game and gives the intent that opens its task for it. */
    public static Intent ringing(Context context, int game, int difficulty) {
        // The instance is stored with the current time, label LABEL and the given task and
        // difficulty.
        AlarmInstance instance = new AlarmInstance();
        instance.mLabel = LABEL;
        instance.mGame = game;
        instance.mGameDifficulty = difficulty;
        instance.mTime = System.currentTimeMillis();
        AlarmInstance.addInstance(context.getContentResolver(), instance);
        // The intent's data carries the instance id that state() reads back.
        return AlarmStateManager.createAlarmIntent(context, instance);
    }

    /** The stored state of the instance that the intent rings. */
    public static int state(Context context, Intent intent) {
        return AlarmInstance.getInstance(context.getContentResolver(), AlarmInstance.getId(intent.getData())).mAlarmState;
    }

    /** Installs the store app that in-app billing needs. */
    public static void installStore(Context context) {
        PackageInfo store = new PackageInfo();
        // Only the package name is set. Installing it is enough for the package manager to list
        // it.
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
    }

    /** The game surface is created, destroyed as the screen goes off, and created again. */
    public static void screenOffAndOn(SurfaceView game) {
        // The view must itself be the holder's callback, or the cast throws. The callbacks are
        // called directly, in the order a screen off and on would give.
        SurfaceHolder.Callback callback = (SurfaceHolder.Callback) game;
        callback.surfaceCreated(game.getHolder());
        callback.surfaceDestroyed(game.getHolder());
        callback.surfaceCreated(game.getHolder());
    }
}
