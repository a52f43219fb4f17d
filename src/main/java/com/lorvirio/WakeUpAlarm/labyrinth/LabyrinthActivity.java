/*
 * Alarm screen for the labyrinth game. onCreate places the game view under a vertical overlay that
 * shows the alarm label and a clock. onClick hides the tutorial overlay when one exists.
 */
package com.lorvirio.WakeUpAlarm.labyrinth;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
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

public class LabyrinthActivity extends DefaultAlarmActivity implements View.OnClickListener{

	LabyrinthView surfaceView;
	public TextClock textClock;
	Calendar calendar;
	boolean is24h;

	private ShowcaseView showcaseView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be called before setContentView, which comes last in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout relativeLayout = new RelativeLayout(this);
		
		// Built in code with no attribute set.
		surfaceView = new LabyrinthView(this, null);

		// RelativeLayout draws children in the order they are added, so the text overlay added
		// later is drawn over the game.
		relativeLayout.addView(surfaceView);
		
		TextView tv = new TextView(this);
		LinearLayout linearLayout = new LinearLayout(this);
		
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams LLPara = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT,
	    		LinearLayout.LayoutParams.WRAP_CONTENT);
	    
	    linearLayout.setLayoutParams(LLPara);
        
        tv.setPadding(30, 30, 30, 30);
        
        tv.setTextSize(25);
        tv.setTextColor(getResources().getColor(R.color.primary_foreground));
        tv.setLayoutParams(LLPara);
        // label is not declared in this class, so it comes from DefaultAlarmActivity.
        tv.setText(label);
        Typeface typeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        tv.setTypeface(typeface);
        linearLayout.addView(tv);
        
        textClock = new TextClock(this);
        
        
		textClock.setFormat12Hour(getText(R.string.main_clock_12_hours_format));
		textClock.setFormat24Hour(getText(R.string.clock_24_hours_format));
        
        textClock.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        
        // The colour and typeface set after setTextAppearance override whatever the style
        // supplies.
        textClock.setTextAppearance(this.getApplicationContext(),
                R.style.biggish_thin);
        textClock.setTextColor(getResources().getColor(R.color.primary_foreground));
        typeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        textClock.setTypeface(typeface);
        linearLayout.addView(textClock);
        
        calendar = GregorianCalendar.getInstance();
        is24h = DateFormat.is24HourFormat(this
                .getApplicationContext());
        
        relativeLayout.addView(linearLayout);
        
        this.setContentView(relativeLayout);
        
        if (preview) {
		}

		
	}
	
	@Override
	public void onClick(View v) {
		// showcaseView may be null, so hide is only called when an overlay exists.
		if (showcaseView != null)
			showcaseView.hide();
	}

}
