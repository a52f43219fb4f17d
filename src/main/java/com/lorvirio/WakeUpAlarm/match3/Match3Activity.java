/*
 * Match-three alarm screen whose whole layout is built in code. The game surface sits at the back,
 * with a vertical overlay in front holding the inherited alarm label, the score, a clock and a
 * status message. GameState writes scoreText and msgText through runOnUiThread and closes the
 * screen with dismiss and finish. Clicks only hide the showcase overlay when one exists.
 */
package com.lorvirio.WakeUpAlarm.match3;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.alarms.DefaultAlarmActivity;
import com.lorvirio.WakeUpAlarm.widget.TextClock;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Match3Activity extends DefaultAlarmActivity implements View.OnClickListener {

    Calendar calendar;
    boolean is24h;
    public Match3View surfaceView;
    public TextClock textClock;
    /**
     * Public so that GameState can write to them; each write must be posted to the UI thread.
     */
    public TextView scoreText, msgText;
    private ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android only accepts window features requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(this);

        // Added first, so the overlay views added later draw on top of it in the RelativeLayout.
        surfaceView = new Match3View(this, null);
        layout.addView(surfaceView);

        // fill the info top bar
        LinearLayout linearLayoutVertical = new LinearLayout(this);
        linearLayoutVertical.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpLiV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutVertical.setLayoutParams(lpLiV);

        {
            // A RelativeLayout row, so the label can pin to the start edge and the score to the
            // end edge.
            RelativeLayout linearLayoutHorizontal = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutHorizontal.setLayoutParams(params);

            final TextView alarmText = new TextView(this);
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
            alarmText.setPadding(30, 30, 30, 30);
            alarmText.setTextSize(25);
            alarmText.setTextColor(getResources().getColor(R.color.primary_foreground));
            alarmText.setLayoutParams(lp);
            alarmText.setText(label);
            alarmText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            linearLayoutHorizontal.addView(alarmText);

            scoreText = new TextView(this);
            scoreText.setPadding(30, 30, 30, 30);
            final RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
            scoreText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            scoreText.setTextSize(25);
            scoreText.setTextColor(getResources().getColor(R.color.primary_foreground));
            scoreText.setLayoutParams(lp2);
            scoreText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
            // Shown until the first update call writes score/target.
            scoreText.setText("0/0");
            linearLayoutHorizontal.addView(scoreText);

            linearLayoutVertical.addView(linearLayoutHorizontal);
        }
        textClock = new TextClock(this);
        // The clock has separate 12-hour and 24-hour formats.
        textClock.setFormat12Hour(getText(R.string.main_clock_12_hours_format));
        textClock.setFormat24Hour(getText(R.string.clock_24_hours_format));
        LinearLayout.LayoutParams lpClock = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textClock.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textClock.setTextAppearance(getApplicationContext(), R.style.biggish_thin);
        textClock.setLayoutParams(lpClock);
        textClock.setTextColor(getResources().getColor(R.color.primary_foreground));
        textClock.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        linearLayoutVertical.addView(textClock);

        calendar = GregorianCalendar.getInstance();

        is24h = DateFormat.is24HourFormat(getApplicationContext());

        // Starts empty; GameState writes the victory message here once the target score is
        // reached.
        msgText = new TextView(this);
        msgText.setPadding(30, 30, 30, 30);
        LinearLayout.LayoutParams lpMsg = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgText.setLayoutParams(lpMsg);
        msgText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        msgText.setTextSize(25);
        msgText.setTextColor(getResources().getColor(R.color.primary_foreground));
        msgText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        msgText.setText("");
        linearLayoutVertical.addView(msgText);

        // Added after the surface, so the bar overlaps the top of the game view.
        layout.addView(linearLayoutVertical);

        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (showcaseView != null) {
            showcaseView.hide();
        }
    }
}
