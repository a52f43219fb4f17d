/*
 * Draws one frame of the alarm's arkanoid screen onto a Canvas. Each frame has a background fill,
 * a thin line just above the paddle area, the alarm label, and the current time centered near the
 * top. It then draws the bricks, ball and paddle held in the shared GameState, plus two side
 * triangles while the game is paused without a winner. The constructor resolves the clock pattern,
 * paints and dp-to-pixel sizes once, and builds the triangle paths from the display size read at
 * that moment. setSize later changes the w and h that render uses, but the triangle paths keep
 * their constructor-time coordinates.
 */
package com.lorvirio.WakeUpAlarm.arkanoid.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameRenderer {
    private Path leftTriangle;
    private Path rightTriangle;
    private Paint paint = new Paint();
    private Paint paintAmPm = new Paint();
    private GameState gameState;
    private int primaryBackground;
    private Resources res;
    private Typeface typefaceClock;
    private Typeface typefaceText;

    private SimpleDateFormat sdf;
    private SimpleDateFormat amPm;
    private boolean is24h;

    /**
     * Skeletons for getBestDateTimePattern; the "a" marker is stripped from the result afterwards
     * because am/pm is drawn separately in a smaller font.
     */
    private static final String FORMAT_12_HOUR = "h mm a";
    private static final String FORMAT_24_HOUR = "H mm";
    private String alarmLabel;
    /**
     * These sizes are in dp and are converted to pixels once, in the constructor, using the
     * display density.
     */
    private static int clockFontSize = 100;
    private static int amPmFontSize = 24;
    private static float labelFontSize = 24;
    private static int marginLabel = 10;

    private int paddleDistanceToBottomPx;

    private int clockFontSizePx;
    private int amPmFontSizePx;
    private int labelFontSizePx;
    private int marginLabelPx;

    /**
     * Start as the display metrics size and are replaced by setSize; every drawing call in render
     * reads them.
     */
    public int w, h;

    public GameRenderer(GameState gameState,Resources r, int paddleDistanceToBottomPx, Context c, String alarmLabel ) {
        this.primaryBackground = ColorPickerPreference.getPrimaryBackground(c);
        this.alarmLabel = alarmLabel;

        this.res = r;
        typefaceClock = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        typefaceText = Typeface.create("sans-serif-condensed", Typeface.NORMAL);

        // setup clock
        Locale locale = Locale.getDefault();
        String formatString = DateFormat.is24HourFormat(c) ? FORMAT_24_HOUR : FORMAT_12_HOUR;
        // Above API 17 the pattern is localized from the skeleton; older releases fall back to a
        // fixed "HH:mm" or "h:mm" pattern.
        String format = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 ? DateFormat.getBestDateTimePattern(locale, formatString) : DateFormat.is24HourFormat(c) ? "HH:mm" : "h:mm";
        // Only the exact substring " a" is removed; the am/pm text comes from the separate amPm
        // formatter.
        format = format.replace(" a", ""); // remove AM PM
        // Decides in render whether the am/pm text is drawn next to the time.
        is24h = DateFormat.is24HourFormat(c);
        sdf = new SimpleDateFormat(format, locale);
        amPm = new SimpleDateFormat("a", locale);

        this.gameState = gameState;

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFFFFFFF);

        paintAmPm.setStyle(Paint.Style.FILL);
        paintAmPm.setAntiAlias(true);
        paintAmPm.setStrokeWidth(1);
        paintAmPm.setColor(0xFFFFFFFF);

        DisplayMetrics disp = r.getDisplayMetrics();
        w = disp.widthPixels;
        h = disp.heightPixels;

        this.paddleDistanceToBottomPx = paddleDistanceToBottomPx;
        // applyDimension with COMPLEX_UNIT_DIP scales by density, so 100 dp at density 2.0 becomes
        // 200 px.
        this.clockFontSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, clockFontSize, r.getDisplayMetrics()));
        amPmFontSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, amPmFontSize, r.getDisplayMetrics()));
        labelFontSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelFontSize, r.getDisplayMetrics()));
        marginLabelPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLabel, r.getDisplayMetrics()));

        int triangleHeight = 30;
        int triangleWidth = 16;
        int triangleMargin = 10;
        {
            triangleHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, triangleHeight, r.getDisplayMetrics()));
            triangleWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, triangleWidth, r.getDisplayMetrics()));
            triangleMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, triangleMargin, r.getDisplayMetrics()));
        }
        // Left triangle with its tip at the left margin, pointing left, vertically centered; at
        // density 2 with h = 1000 the tip is (20, 500) and the base runs from (52, 530) to (52,
        // 470).
        leftTriangle = new Path();
        leftTriangle.setFillType(Path.FillType.EVEN_ODD);
        leftTriangle.moveTo(triangleMargin, h/2);
        leftTriangle.lineTo(triangleMargin + triangleWidth, h/2 + triangleHeight/2);
        leftTriangle.lineTo(triangleMargin + triangleWidth, h/2 - triangleHeight/2);
        leftTriangle.lineTo(triangleMargin, h/2 );
        leftTriangle.close();

        // Mirror image of the left triangle, with its tip at w minus the margin, pointing right.
        rightTriangle = new Path();
        rightTriangle.setFillType(Path.FillType.EVEN_ODD);
        rightTriangle.moveTo(w - triangleMargin, h/2);
        rightTriangle.lineTo(w-triangleMargin - triangleWidth, h/2 + triangleHeight/2);
        rightTriangle.lineTo(w-triangleMargin - triangleWidth, h/2 - triangleHeight/2);
        rightTriangle.lineTo(w-triangleMargin, h/2 );
        rightTriangle.close();
    }

    public void reset() {
    }

    public void render(Canvas canv) {

        //  ****    DRAW background
        paint.setColor(primaryBackground);
        // Filling the whole canvas erases the previous frame before anything else is drawn.
        canv.drawRect(0, 0, w, h, paint);

        // draw line
        paint.setColor(res.getColor(R.color.secondary_background));
        // A 2-pixel-tall strip placed 20 px below the paddle offset from the bottom, using raw
        // pixels rather than dp.
        canv.drawRect(0, h - paddleDistanceToBottomPx + 20, w, h - paddleDistanceToBottomPx + 22, paint);

        //  ****    DRAW TEXT
        paint.setColor(0xFFFFFFFF);
        Date now = new Date();
        String s = sdf.format(now);
        Rect bounds = new Rect();
        paint.setTypeface(typefaceText);
        paint.setTextSize(labelFontSizePx);
        // Set after setColor so the label and clock draw at about 40% opacity; alpha is restored
        // to 255 after the clock.
        paint.setAlpha(101);
        canv.drawText(alarmLabel, marginLabelPx, h * 0.05f, paint);

        paint.setTypeface(typefaceClock);
        paint.setTextSize(clockFontSizePx);
        // The time string is measured so that it can be horizontally centered.
        paint.getTextBounds(s, 0, s.length(), bounds);
        float clockWidth = bounds.width();
        if(!is24h){
            Rect boundsAmPm = new Rect();
            String sAmPm = amPm.format(now);
            sAmPm =   "  "+sAmPm;
            paintAmPm.setTypeface(typefaceClock);
            paintAmPm.setTextSize(amPmFontSizePx);
            paintAmPm.setAlpha(101);
            paintAmPm.getTextBounds(sAmPm, 0, sAmPm.length(), boundsAmPm);
            // The time and am/pm are centered as one unit: with w = 1080, time width 400 and am/pm
            // width 80, the time starts at 300 and am/pm at 700.
            clockWidth = bounds.width()+boundsAmPm.width();

            // am/pm shares the time's baseline at a quarter of the height.
            canv.drawText(sAmPm, w/2 - clockWidth/2 + bounds.width(), h * 0.25f, paintAmPm);
        }

        canv.drawText(s, w/2 - clockWidth/2, h * 0.25f, paint);
        paint.setAlpha(255);

        for (int i=0; i<gameState.bricks.size(); i++) {
            gameState.bricks.get(i).draw(canv);
        }
        gameState.ball.draw(canv);
        gameState.paddle.draw(canv);

        // While paused and not yet won, the triangles are drawn with the shared paint at alpha
        // 100.
        if (gameState.isPaused() && !gameState.winner) {
            paint.setTextSize(25);
            paint.setAlpha(100);
            canv.drawPath(leftTriangle, paint);
            canv.drawPath(rightTriangle, paint);
        } else {
            paint.setTextSize(12);
        }
    }

	/**
	 * Only w and h change here; the triangle paths are not rebuilt.
	 */
	public void setSize(int width, int height) {
		this.w = width;
		this.h = height;
    }
}
