package com.lorvirio.WakeUpAlarm.arkanoid;

import android.os.Bundle;
import android.view.Window;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.alarms.DefaultAlarmActivity;

/**
 * Alarm screen that shows the arkanoid game: breaking the last brick dismisses the alarm.
 */
public class ArkaDroid extends DefaultAlarmActivity {

    public ArkanoidView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view reads label and difficulty, which DefaultAlarmActivity has set by now.
        setContentView(R.layout.arkanoid_activity);
        surfaceView = (ArkanoidView) findViewById(R.id.arkadroid);
    }
}
