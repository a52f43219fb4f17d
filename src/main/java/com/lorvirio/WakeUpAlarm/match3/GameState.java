/*
 * Runs the whole match-three game: board, score, timers and a state machine that the game loop
 * drives by calling update with elapsed seconds. init must run first. It loads and scales the gem
 * bitmaps and uses the launcher's difficulty to choose the grid size, target score and gem types.
 * It then builds the board and leaves the state at Loading. Each update call advances the timed
 * phases through the shared mAnimTime counter: a swap leads to disappearing gems, then falling
 * gems and cascades, and a board with no moves is dropped off screen and regenerated. Score,
 * messages and particles reach the activity through runOnUiThread.
 */
package com.lorvirio.WakeUpAlarm.match3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;

import com.lorvirio.WakeUpAlarm.R;
import com.lorvirio.WakeUpAlarm.Utils;
import com.lorvirio.WakeUpAlarm.framework.math.Vector2;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Board;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Coord;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Gem;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Match;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.MultipleMatch;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Square;
import com.badlogic.gdx.math.MathUtils;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

public class GameState {
    /**
     * Phases of the game loop. update never leaves Wait or SelectedGem and never enters
     * SelectedGem, ChangingGems or ShowingMistake, so callers must set those through the public
     * state field.
     */
    public enum State {
        /**
         * Also serves as the paused state: setPaused sets it, and the next update call moves on to
         * InitialGems.
         */
        Loading,
        InitialGems,
        // User can select a gem for interchanging
        Wait,
        // A gem is selected, displaying hint of possible targets (aura)
        SelectedGem,
        // Flying gems
        ChangingGems,
        // Flying gems when it is a mistake
        ShowingMistake,
        /**
         * Reached only from ShowingMistake; it swaps the pair again and returns to Wait.
         */
        ChangingBack,
        /**
         * Matched cells in mGroupedSquares are shown vanishing; when the phase ends they are
         * deleted and the columns fall.
         */
        DisappearingGems,
        // Falling gems to fill empty spaces
        FallingGems,
        /**
         * Entered when no match and no possible move remain; every square falls below the board
         * before a new board is generated.
         */
        DisappearingBoard,
        /**
         * Victory pause lasting mAnimTotalInitTime seconds while particles play.
         */
        ScoreReached,
        /**
         * Handled in its own branch of update; after mAnimTotalInitTime the activity is dismissed
         * and finished.
         */
        ShowingScoreTable
    }

    /**
     * Owner of the score and message views, and the target of dismiss and finish when the game
     * ends; set by init.
     */
    Match3Activity launcher;
    public Vector2 mMousePos;
    public Coord mCoordHint;
    /**
     * Hold -1,-1 when nothing is selected; otherwise they are the two cells swapped in
     * ChangingGems, ShowingMistake and ChangingBack.
     */
    public Coord mSelectedSquareFirst;
    public Coord mSelectedSquareSecond;
    public Board mBoard;
    /**
     * Matches to score and delete. It must already be set when the state reaches ChangingGems,
     * because the end of that phase scores it.
     */
    public MultipleMatch mGroupedSquares;
    /**
     * Intrinsic width of the first gem drawable, used as the cell size when placing particle
     * emitters.
     */
    private int gemCellWidth;
    public float mWorldWidth;
    public float mWorldHeight;
    /**
     * One timer shared by every animated phase; each transition resets it to 0, so the next phase
     * starts counting from zero.
     */
    public double mAnimTime;
    public double mAnimHintTotalTime;
    public double mAnimTotalInitTime;
    /**
     * Durations in seconds: 0.3 for swaps, vanishing, falling and the board drop, 1.0 for the
     * initial gems and the victory phases.
     */
    public double mAnimTotalTime;
    /**
     * Grid size and board offsets are static, so whatever reads them sees the values set by the
     * most recent init and generateLevel.
     */
    public static int GRID_HEIGHT;
    public static int GRID_WIDTH;
    public static float WIDTH_OFFSET;
    public static float HEIGHT_OFFSET;
    public float mGameTime;
    public String mTxtTime;
    public float mHintTime = 5;
    /**
     * update adds each frame's delta and sets it back to zero on every frame spent in
     * ChangingGems.
     */
    public float mHintCountTime; // Counting time since player made a Match (to display hint only after a few time of inactivity
    public double mShowingHint;
    /**
     * init starts it at 1, every frame in Wait resets it to 0, and each completed swap or cascade
     * increments it, so the first match after a swap scores with 1 and the following cascade with
     * 2.
     */
    public int mMultiplier = 0;  // Multiplies if the user makes a chain in a single movement
    public State state;
    public Gem gemHint;
    public Gem selector;
    public int mScore;
    public int mScoreToBeat;
    /**
     * Five base types, plus red at difficulty 1, or purple and red at difficulty 2; Gem.NUM_TYPES
     * is set to match this size.
     */
    public List<Gem> gems; // Available gem types

    public Drawable blueDrawable;
    public Drawable greenDrawable;
    public Drawable orangeDrawable;
    public Drawable purpleDrawable;
    public Drawable redDrawable;
    public Drawable whiteDrawable;
    public Drawable yellowDrawable;

    /**
     * dim holds world width and then height. When an asset fails, the catch only logs, so the
     * drawables after the failing one stay null and selector or gemHint may stay unset.
     */
    public void init(Resources res, GameRenderer renderer, float[] dim, Match3Activity launcher) {
        mWorldWidth = dim[0];
        mWorldHeight = dim[1];
        mAnimTime = 0;
        mAnimTotalTime = 0.3;
        mAnimTotalInitTime = 1.0;
        mAnimHintTotalTime = 1.0;
        mShowingHint = -1.0;
        mMultiplier = 1;
        mGameTime = 0;
        mHintCountTime = 0;

        this.launcher = launcher;
        mScore = 0;
        // No gem selected
        mSelectedSquareFirst = new Coord(-1, -1);
        mSelectedSquareSecond = new Coord(-1, -1);
        mMousePos = new Vector2(0, 0);
        mCoordHint = new Coord(-1, -1);
        // Load textures
        blueDrawable = null;
        greenDrawable = null;
        orangeDrawable = null;
        purpleDrawable = null;
        redDrawable = null;
        whiteDrawable = null;
        yellowDrawable = null;
        // Fast adjust dimensions to material size
        Gem.GEM_WIDTH = mWorldWidth / 9f;
        // Try to take data from assets directory
        try {
            Bitmap b = Utils.decodeAsset(res, "match3/gemBlue.png");
            // Each asset is cut to its top-left 74x74 pixels, then scaled without filtering to a
            // square of GEM_WIDTH pixels.
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            blueDrawable = new BitmapDrawable(res, b);

            b = Utils.decodeAsset(res, "match3/gemGreen.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            greenDrawable = new BitmapDrawable(res, b);

            b = Utils.decodeAsset(res, "match3/gemOrange.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            orangeDrawable = new BitmapDrawable(res, b);

            b = Utils.decodeAsset(res, "match3/gemPurple.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            purpleDrawable = new BitmapDrawable(res, b);

            b = Utils.decodeAsset(res, "match3/gemRed.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            redDrawable = new BitmapDrawable(res, b);

            b = Utils.decodeAsset(res, "match3/gemWhite.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            whiteDrawable = new BitmapDrawable(res, b);

            b = Utils.decodeAsset(res, "match3/gemYellow.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            yellowDrawable = new BitmapDrawable(res, b);

            b = Utils.decodeAsset(res, "match3/selector.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            // Selector and hint use sqEmpty and are kept apart from the gems list.
            selector = new Gem(new BitmapDrawable(res, b), renderer, 0, 0, Square.Type.sqEmpty);

            b = Utils.decodeAsset(res, "match3/gemHint.png");
            b = Bitmap.createBitmap(b, 0, 0, 74, 74);
            b = Bitmap.createScaledBitmap(b, (int) (Gem.GEM_WIDTH), (int) (Gem.GEM_WIDTH), false);
            gemHint = new Gem(new BitmapDrawable(res, b), renderer, 0, 0, Square.Type.sqEmpty);
        } catch (Exception ex) {
            System.out.println("Could not load assets");
            ex.printStackTrace();
        }
        gems = new ArrayList<>();
        gems.add(new Gem(blueDrawable, renderer, 0, 0, Square.Type.sqBlue));
        gems.add(new Gem(greenDrawable, renderer, 0, 0, Square.Type.sqGreen));
        gems.add(new Gem(orangeDrawable, renderer, 0, 0, Square.Type.sqOrange));
        gems.add(new Gem(whiteDrawable, renderer, 0, 0, Square.Type.sqWhite));
        gems.add(new Gem(yellowDrawable, renderer, 0, 0, Square.Type.sqYellow));
        // Difficulty decides the grid, the target and the number of gem types; for example, 1
        // gives an 8x7 grid, 500 points and 6 types.
        switch (launcher.difficulty) {
            case 0: // Easy
                GRID_HEIGHT = 5;
                GRID_WIDTH = 7;
                mScoreToBeat = 200;
                Gem.NUM_TYPES = 5;
                break;
            case 1: // Intermediate
                GRID_HEIGHT = 7;
                GRID_WIDTH = 8;
                mScoreToBeat = 500;
                gems.add(new Gem(redDrawable, renderer, 0, 0, Square.Type.sqRed));
                Gem.NUM_TYPES = 6;
                break;
            case 2: // Hard
                GRID_HEIGHT = 7;
                GRID_WIDTH = 8;
                mScoreToBeat = 1000;
                gems.add(new Gem(purpleDrawable, renderer, 0, 0, Square.Type.sqPurple));
                gems.add(new Gem(redDrawable, renderer, 0, 0, Square.Type.sqRed));
                Gem.NUM_TYPES = 7;
                break;
        }
        // Get the width of the gem square
        gemCellWidth = gems.get(0).drawable.getIntrinsicWidth();
        // Create a board with size width x height
        mBoard = new Board(GRID_WIDTH, GRID_HEIGHT);
        // Generate the initial gems randomly
        generateLevel();
        state = State.Loading;
    }

    /**
     * Centres the board horizontally and places its lower edge WIDTH_OFFSET above the world's
     * bottom. For example, width 900, gem 100 and 7 columns give (900 - 700) / 2 = 100; height
     * 1600 with 5 rows gives HEIGHT_OFFSET = 1600 - 100 - 500 = 1000.
     */
    private void generateLevel() {
        // Generate the initial board
        mBoard.generate();

        WIDTH_OFFSET = (mWorldWidth - Gem.GEM_WIDTH * GRID_WIDTH) / 2f;
        HEIGHT_OFFSET = mWorldHeight - WIDTH_OFFSET - Gem.GEM_WIDTH * GRID_HEIGHT;
    }

    // Makes every gem fall below the board, out of the screen
    private void gemsOutScreen() {
        for (int x = 0; x < GRID_WIDTH; x++)
            for (int y = 0; y < GRID_HEIGHT; y++) {
                mBoard.getSquare(x, y).mustFall = true;
                mBoard.getSquare(x, y).origY = y;
                // destY lies between GRID_HEIGHT + 2 and 2 * GRID_HEIGHT, so every gem lands past
                // the last row; with 5 rows that is 7 to 10.
                mBoard.getSquare(x, y).destY = GRID_HEIGHT + 1 + MathUtils.random(1, GRID_HEIGHT - 1);
            }
    }

    /**
     * Pausing reuses Loading, so the next update moves to InitialGems and replays the entry
     * animation.
     */
    public void setPaused() {
        this.state = State.Loading;
    }

    public boolean isPaused() {
        return this.state == State.Loading;
    }

    public boolean isRunning() {
        return true;
    }

    /**
     * Formats minutes and two-digit seconds; 125.7 gives mins 2, sec 5 and "2:05". Minutes are not
     * capped at 59.
     */
    private String timeToString() {
        int mins = (int) (mGameTime / 60);
        int sec = (int) (mGameTime - mins * 60);
        String txt = mins + "";
        if (sec < 10) {
            txt += ":0" + sec;
        } else {
            txt += ":" + sec;
        }
        return txt;
    }

    public void update(float deltaTime) {
        // State passes from loading status to initial gems automatically
        // on update
        if (state == State.Loading) {
            state = State.InitialGems;
        }
        mGameTime += deltaTime;
        mHintCountTime += deltaTime;
        if (state == State.ChangingGems) {
            mHintCountTime = 0;
        }
        mTxtTime = timeToString();
        // Posted on every update call, because views may only be changed on the UI thread.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String scoreText = mScore + "/" + mScoreToBeat;
                launcher.scoreText.setText(scoreText);
            }
        });
        // If we are displaying the underlying screen table, we just
        // animate it and stop.
        // In this state there is nothing left to do
        if (state == State.ShowingScoreTable) {
            mAnimTime += deltaTime;
            if (mAnimTime >= mAnimTotalInitTime) {
                // mAnimTime is reset after the dismiss and finish calls.
                launcher.dismiss();
                launcher.finish();
                mAnimTime = 0;
            }
            // Otherwise it is still playing
        } else {
            // Check objective score before evaluating any thing else
            if (mScore >= mScoreToBeat && state != State.ScoreReached) {
                state = State.ScoreReached;
                launcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        launcher.msgText.setText(launcher.getResources().getText(R.string.victory_msg));
                    }
                });
                particlesEverywhere();
            }
            // Animate the initial gems
            if (state == State.InitialGems) {
                mAnimTime += deltaTime;
                // The board's entry animation ends here and input can start.
                if (mAnimTime >= mAnimTotalInitTime) {
                    state = State.Wait;
                    mBoard.endAnimation();
                    mAnimTime = 0;
                }
            }
            // If we are waiting to the user to select another gem, it must be because he
            // abandoned the game for several time, so the multiplier resets
            if (state == State.Wait) {
                mMultiplier = 0;
            }
            // These ifs run in sequence, so when one phase ends, the next phase's block can run in
            // the same call and add this frame's delta to the reset timer.
            if (state == State.ChangingGems) {
                mAnimTime += deltaTime;
                if (mAnimTime >= mAnimTotalTime) {
                    state = State.DisappearingGems;
                    // The board swap happens only after the flight animation, and scoring right
                    // after it needs mGroupedSquares to hold this swap's matches.
                    mBoard.swap(mSelectedSquareFirst.x, mSelectedSquareFirst.y, mSelectedSquareSecond.x, mSelectedSquareSecond.y);
                    mMultiplier++;
                    createFloatingScores();
                    mAnimTime = 0;
                }
            }
            // As two gems were swapped when in ChangingGems state, now they must return briefly
            // to the initial position and swap back, because the user made a mistake
            if (state == State.ShowingMistake) {
                mAnimTime += deltaTime;
                if (mAnimTime >= mAnimTotalTime) {
                    state = State.ChangingBack;
                    mBoard.swap(mSelectedSquareFirst.x, mSelectedSquareFirst.y, mSelectedSquareSecond.x, mSelectedSquareSecond.y);
                    // Exchanges first and second so that ChangingBack handles the pair in reverse
                    // order; the temporary Coord keeps the second cell while it is overwritten.
                    Coord mtmp = new Coord(0, 0);
                    mtmp.x = mSelectedSquareSecond.x;
                    mtmp.y = mSelectedSquareSecond.y;
                    mSelectedSquareSecond.x = mSelectedSquareFirst.x;
                    mSelectedSquareSecond.y = mSelectedSquareFirst.y;
                    mSelectedSquareFirst.x = mtmp.x;
                    mSelectedSquareFirst.y = mtmp.y;
                    mMultiplier = 0;
                    mAnimTime = 0;
                }
            }
            if (state == State.ChangingBack) {
                mAnimTime += deltaTime;
                if (mAnimTime >= mAnimTotalTime) {
                    state = State.Wait;
                    mBoard.swap(mSelectedSquareFirst.x, mSelectedSquareFirst.y, mSelectedSquareSecond.x, mSelectedSquareSecond.y);
                    mMultiplier = 0;
                    mAnimTime = 0;
                }
            }
            if (state == State.DisappearingGems) {
                mAnimTime += deltaTime;
                if (mAnimTime >= mAnimTotalTime) {
                    state = State.FallingGems;
                    // Deletion comes before calcFallMovements so that fall distances are computed
                    // over the emptied cells.
                    for (int i = 0; i < mGroupedSquares.size; i++)
                        for (int j = 0; j < mGroupedSquares.get(i).size; j++)
                            mBoard.del(mGroupedSquares.get(i).get(j).x, mGroupedSquares.get(i).get(j).y);
                    mBoard.calcFallMovements();
                    mBoard.applyFall();
                    mBoard.fillSpaces();
                    mAnimTime = 0;
                }
            }
            // When gems are falling, check if there are matches due to the new gems
            if (state == State.FallingGems) {
                mAnimTime += deltaTime;
                if (mAnimTime >= mAnimTotalTime) {
                    state = State.Wait;
                    mAnimTime = 0;
                    mBoard.endAnimation();
                    // See if there are new matches
                    mGroupedSquares = mBoard.check();
                    if (mGroupedSquares.size != 0) {
                        mMultiplier++;
                        createFloatingScores();
                        state = State.DisappearingGems;
                    } else {
                        // Check if there are more matches on the field
                        if (mBoard.solutions().size == 0) {
                            state = State.DisappearingBoard;
                            gemsOutScreen();
                        }
                    }
                }
                // Table is disappearing
            } else if (state == State.DisappearingBoard) {
                mAnimTime += deltaTime;
                if (mAnimTime >= mAnimTotalTime) {
                    state = State.InitialGems;
                    // A fresh board replays the initial gem animation.
                    mBoard.generate();
                    mAnimTime = 0;
                }
            } else if (state == State.ScoreReached) {
                mAnimTime += deltaTime;
                if (mAnimTime >= mAnimTotalInitTime) {
                    state = State.ShowingScoreTable;
                    mAnimTime = 0;
                }
            }
        }
    }

    /**
     * Adds size * 5 * mMultiplier for each match, then posts one particle burst per matched cell.
     * For example, a 3-gem match at multiplier 1 gives 15, and a 4-gem cascade at multiplier 2
     * gives 40.
     */
    private void createFloatingScores() {
        // Add the score of each match and emit particles over every matched gem
        int numMatches = mGroupedSquares.size;
        for (int i = 0; i < numMatches; i++) {
            final Match match = mGroupedSquares.get(i);
            int matchSize = match.size;
            mScore += (matchSize * 5 * mMultiplier);
            for (int j = 0; j < matchSize; j++) {
                // Copied into a final local so that the Runnable, which runs later on the UI
                // thread, reads this iteration's index.
                final int index = j;
                launcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Up to 100 star particles, each living 800 ms.
                        ParticleSystem particle = new ParticleSystem(launcher, 100, R.drawable.star_white, 800);
                        particle.setScaleRange(0.7f, 1.5f);
                        particle.setSpeedRange(0.01f, 0.1f);
                        particle.setAcceleration(0.0001f, 90);
                        particle.setRotationSpeedRange(90, 180);
                        particle.setFadeOut(200, new AccelerateInterpolator());
                        // The emitter sits at the cell's horizontal centre and bottom edge; with
                        // offset 100 and cell 100, column 2 gives x = 350.
                        int x = (int) (WIDTH_OFFSET + match.get(index).x * gemCellWidth + gemCellWidth / 2.f);
                        int y = (int) (HEIGHT_OFFSET + match.get(index).y * gemCellWidth + gemCellWidth);
                        // Emits 40 particles per second for 100 ms.
                        particle.emit(x, y, 40, 100);
                    }
                });
            }
        }
    }

    /**
     * Victory effect: every square gets the same off-screen fall as in gemsOutScreen, plus a
     * particle burst at its cell.
     */
    private void particlesEverywhere() {
        for (int x = 0; x < GRID_WIDTH; x++)
            for (int y = 0; y < GRID_HEIGHT; y++) {
                mBoard.getSquare(x, y).mustFall = true;
                mBoard.getSquare(x, y).origY = y;
                mBoard.getSquare(x, y).destY = GRID_HEIGHT + 1 + MathUtils.random(1, GRID_HEIGHT - 1);
                final int xIndex = x;
                final int yIndex = y;
                launcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ParticleSystem particle = new ParticleSystem(launcher, 100, R.drawable.star_white, 800);
                        particle.setScaleRange(0.7f, 1.5f);
                        particle.setSpeedRange(0.01f, 0.1f);
                        particle.setAcceleration(0.0001f, 90);
                        particle.setRotationSpeedRange(90, 180);
                        particle.setFadeOut(200, new AccelerateInterpolator());
                        int x = (int) (WIDTH_OFFSET + xIndex * gemCellWidth + gemCellWidth / 2.f);
                        int y = (int) (HEIGHT_OFFSET + yIndex * gemCellWidth + gemCellWidth);
                        particle.emit(x, y, 40, 100);
                    }
                });
            }
    }
}
