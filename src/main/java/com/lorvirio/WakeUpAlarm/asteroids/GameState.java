package com.lorvirio.WakeUpAlarm.asteroids;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The asteroid field: a ship steered by a touch joystick fires at asteroids; ship, shots and
 * asteroids wrap around the edges. A big asteroid that is hit breaks in two small ones, a small
 * one goes. Clearing the field ends the alarm.
 */
public class GameState {

    /** A round moving thing: the ship, a shot or an asteroid (size 2 big, 1 small). */
    public static class Body {
        /**
         * life is the seconds a shot has left; other bodies leave it at 0.
         */
        public float x, y, vx, vy, r;
        public int size;
        public float life;

        public Body(float x, float y, float vx, float vy, float r, int size) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.r = r;
            this.size = size;
        }

        void move(float dt, float width, float height) {
            // Java's % keeps the sign of the left side, so the width is added back in. With x = −5
            // and width 100, (−5 % 100 + 100) % 100 = 95. A width of 0 makes the position NaN.
            x = ((x + vx * dt) % width + width) % width;
            y = ((y + vy * dt) % height + height) % height;
        }

        /**
         * Squared distances avoid a square root. Bodies that only just touch do not count, and
         * distance is measured straight, not across the wrapped edges.
         */
        boolean touches(Body other) {
            float dx = x - other.x, dy = y - other.y;
            return dx * dx + dy * dy < (r + other.r) * (r + other.r);
        }
    }

    AsteroidLauncher launcher;
    public float mWorldWidth, mWorldHeight;
    public Body ship;
    /** Heading of the ship in radians, 0 pointing right. */
    public float shipAngle;
    public List<Body> rocks = new ArrayList<>();
    public List<Body> shots = new ArrayList<>();
    /** The joystick: its centre where the finger went down and the finger's offset from it. */
    public boolean joystickActive;
    public float joyBaseX, joyBaseY, joyX, joyY, joystickRadius;
    /**
     * Right-half presses counted between updates; each one becomes one shot in update.
     */
    private int firePending;
    /**
     * Makes dismiss and finish run only once, even if update runs again on the empty field.
     */
    private boolean cleared;

    /**
     * Sets up the field for the world size dim ([0] width, [1] height): the ship in the middle and,
     * by the launcher's difficulty, 3 to 5 big asteroids drifting ever faster from the top.
     */
    public void init(float[] dim, AsteroidLauncher launcher, Random random) {
        // Asteroids are appended, so init expects a fresh GameState.
        mWorldWidth = dim[0];
        mWorldHeight = dim[1];
        this.launcher = launcher;
        // With a width of 1080: joystick radius 135, ship radius 36, big asteroid radius 108.
        joystickRadius = mWorldWidth / 8f;
        ship = new Body(mWorldWidth / 2f, mWorldHeight / 2f, 0, 0, mWorldWidth / 30f, 0);
        shipAngle = (float) -Math.PI / 2f;
        // Difficulty 0 gives 0.1 of the width per second and difficulty 2 gives 0.2. On a width of
        // 1080 that is 108 to 216 px/s.
        float speed = mWorldWidth * (0.1f + 0.05f * launcher.difficulty);
        for (int i = 0; i < 3 + launcher.difficulty; i++) {
            double a = random.nextDouble() * 2 * Math.PI;
            rocks.add(new Body(random.nextFloat() * mWorldWidth, random.nextFloat() * mWorldHeight / 4f,
                    (float) Math.cos(a) * speed, (float) Math.sin(a) * speed, mWorldWidth / 10f, 2));
        }
    }

    /**
     * A finger goes down: on the left half it places the joystick there (true), on the right half it
     * fires (false).
     */
    public synchronized boolean press(float x, float y) {
        // Like update, this is synchronized, so a touch never changes the joystick or firePending
        // halfway through a step.
        if (x < mWorldWidth / 2f) {
            joystickActive = true;
            joyBaseX = x;
            joyBaseY = y;
            joyX = joyY = 0;
            return true;
        }
        firePending++;
        return false;
    }

    /** The joystick finger moves: its offset from the centre, at most the joystick radius. */
    public synchronized void drag(float x, float y) {
        float dx = x - joyBaseX, dy = y - joyBaseY;
        // Clamps the offset to the radius. With R = 135 and the finger 270 away, scale is 0.5. At
        // zero distance, R/0 is infinite, min gives 1, and the offset stays 0.
        float scale = Math.min(1f, joystickRadius / (float) Math.hypot(dx, dy));
        joyX = dx * scale;
        joyY = dy * scale;
    }

    public synchronized void release() {
        joystickActive = false;
    }

    /**
     * Advances the field by dt seconds: the joystick turns the ship and moves it at up to half the
     * world width a second, shots fly for a second, and a shot that touches an asteroid breaks it.
     */
    public synchronized void update(float dt) {
        // A centred stick keeps the heading; atan2(0, 0) would turn the ship to the right.
        if (joystickActive && (joyX != 0 || joyY != 0)) {
            shipAngle = (float) Math.atan2(joyY, joyX);
            // Speed follows the deflection. Full deflection on a width of 1080 gives 540 px/s.
            ship.vx = joyX / joystickRadius * mWorldWidth / 2f;
            ship.vy = joyY / joystickRadius * mWorldWidth / 2f;
        } else {
            // The ship stops dead instead of drifting.
            ship.vx = ship.vy = 0;
        }
        ship.move(dt, mWorldWidth, mWorldHeight);
        // Shots leave one ship radius ahead at 0.8 of the width per second and live one second, so
        // they reach about 0.8 of the width.
        for (; firePending > 0; firePending--) {
            float cos = (float) Math.cos(shipAngle), sin = (float) Math.sin(shipAngle);
            Body shot = new Body(ship.x + cos * ship.r, ship.y + sin * ship.r,
                    cos * mWorldWidth * 0.8f, sin * mWorldWidth * 0.8f, ship.r / 4f, 0);
            shot.life = 1f;
            shots.add(shot);
        }
        for (Body rock : rocks) {
            rock.move(dt, mWorldWidth, mWorldHeight);
        }
        // Pieces are collected aside so that a later shot in the same step cannot hit a piece just
        // made.
        List<Body> pieces = new ArrayList<>();
        // An explicit iterator lets it.remove() drop shots during the loop.
        for (Iterator<Body> it = shots.iterator(); it.hasNext(); ) {
            Body shot = it.next();
            shot.move(dt, mWorldWidth, mWorldHeight);
            shot.life -= dt;
            Body hit = null;
            // A shot breaks at most one asteroid, the first one in list order.
            for (Body rock : rocks) {
                if (shot.touches(rock)) {
                    hit = rock;
                    break;
                }
            }
            if (hit != null) {
                // The asteroid is removed only after the for-each broke off; removing it inside
                // that loop would throw ConcurrentModificationException.
                rocks.remove(hit);
                if (hit.size > 1) {
                    // The two pieces fly off at right angles to the big one's path, 1.5 times as fast.
                    pieces.add(new Body(hit.x, hit.y, -hit.vy * 1.5f, hit.vx * 1.5f, hit.r / 2f, hit.size - 1));
                    // A big asteroid moving (100, 0) gives pieces moving (0, 150) and (0, −150),
                    // each of half its radius. A small one leaves no pieces.
                    pieces.add(new Body(hit.x, hit.y, hit.vy * 1.5f, -hit.vx * 1.5f, hit.r / 2f, hit.size - 1));
                }
            }
            if (hit != null || shot.life <= 0) {
                it.remove();
            }
        }
        rocks.addAll(pieces);
        if (rocks.isEmpty() && !cleared) {
            cleared = true;
            launcher.dismiss();
            launcher.finish();
        }
    }
}
