/*
 * Stand-in for the Leonids particle library (com.plattysoft.leonids), which is not served here.
 * It keeps the calls the app makes: emit() lays a view over the activity's content that draws the
 * particles (the drawable, scaled and spinning, flying off from the point with a random speed and
 * direction plus the acceleration, fading out at the end of their life) and takes it away when the
 * last one has died.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {

    private final Activity mActivity;
    private final int mMaxParticles;
    private final Drawable mDrawable;
    private final long mTimeToLive;
    private final Random mRandom = new Random();
    private float mMinScale = 1, mMaxScale = 1;
    private float mMinSpeed, mMaxSpeed;
    private float mMinRotation, mMaxRotation;
    private float mAccelX, mAccelY;
    private long mFadeOut;
    private Interpolator mFadeInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawable = activity.getDrawable(drawableRedId).mutate();
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        mMinScale = minScale;
        mMaxScale = maxScale;
        return this;
    }

    /** Speeds in pixels per millisecond. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        // Taken as pixels, unlike Leonids, which reads these as dp per millisecond.
        mMinSpeed = speedMin;
        mMaxSpeed = speedMax;
        return this;
    }

    /** Acceleration in pixels per square millisecond, towards the angle in degrees (90: down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAccelX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        mAccelY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    /** Spin in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        mMinRotation = minRotationSpeed;
        mMaxRotation = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long milisecondsBeforeEnd, Interpolator interpolator) {
        mFadeOut = milisecondsBeforeEnd;
        mFadeInterpolator = interpolator;
        return this;
    }

    private float between(float min, float max) {
        return min + mRandom.nextFloat() * (max - min);
    }

    /** Emits particlesPerSecond particles from (x, y) for emittingTime milliseconds. */
    public void emit(final int x, final int y, int particlesPerSecond, int emittingTime) {
        // Caps all the particles, not only the live ones as Leonids does. For example, 100 per
        // second for 2000 ms with 50 allowed gives 50 particles, born 40 ms apart.
        int count = Math.min(mMaxParticles, Math.max(1, particlesPerSecond * emittingTime / 1000));
        // each particle: birth (ms after emit), x and y speed, scale, spin
        final float[][] particles = new float[count][];
        for (int i = 0; i < count; i++) {
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            float speed = between(mMinSpeed, mMaxSpeed);
            particles[i] = new float[]{(float) i * emittingTime / count, (float) (speed * Math.cos(angle)),
                    (float) (speed * Math.sin(angle)), between(mMinScale, mMaxScale), between(mMinRotation, mMaxRotation)};
        }
        final long start = SystemClock.uptimeMillis();
        final int half = mDrawable.getIntrinsicWidth() / 2;
        final View field = new View(mActivity) {
            @Override
            protected void onDraw(Canvas canvas) {
                long now = SystemClock.uptimeMillis() - start;
                for (float[] p : particles) {
                    float t = now - p[0];
                    if (t < 0 || t > mTimeToLive) {
                        continue;
                    }
                    float fadeStart = mTimeToLive - mFadeOut;
                    float alpha = t <= fadeStart ? 1 : 1 - mFadeInterpolator.getInterpolation((t - fadeStart) / mFadeOut);
                    canvas.save();
                    canvas.translate(x + p[1] * t + mAccelX * t * t / 2, y + p[2] * t + mAccelY * t * t / 2);
                    canvas.rotate(p[4] * t / 1000);
                    canvas.scale(p[3], p[3]);
                    mDrawable.setAlpha((int) (255 * alpha));
                    mDrawable.setBounds(-half, -half, half, half);
                    mDrawable.draw(canvas);
                    canvas.restore();
                }
                postInvalidateOnAnimation();
            }
        };
        final ViewGroup parent = mActivity.findViewById(android.R.id.content);
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(field);
            }
        }, emittingTime + mTimeToLive);
    }
}
