package com.lorvirio.WakeUpAlarm.asteroids;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.alarms.DefaultAlarmActivity;

/**
 * Alarm screen that shows the asteroids game, with the alarm label above it. Shooting every
 * asteroid dismisses the alarm; back snoozes it.
 */
public class AsteroidLauncher extends DefaultAlarmActivity {

    public AsteroidsView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(this);
        // The game surface is added first so the label added later draws on top of it.
        surfaceView = new AsteroidsView(this, null);
        layout.addView(surfaceView);

        TextView alarmText = new TextView(this);
        // Padding is in pixels and the text size in sp.
        alarmText.setPadding(30, 30, 30, 30);
        alarmText.setTextSize(25);
        alarmText.setTextColor(getResources().getColor(R.color.primary_foreground));
        // label comes from DefaultAlarmActivity.
        alarmText.setText(label);
        alarmText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        layout.addView(alarmText);

        setContentView(layout);
    }
}
