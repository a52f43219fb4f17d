/*
 * Draws the match-three board onto a Canvas from the shared GameState and turns touch points into
 * grid squares. render fills the background, stops early while loading or showing the score table,
 * and otherwise places each square's gem from its grid index and the cell width. Position or alpha
 * is interpolated from the current state's animation time. gemCellWidth is stored during render,
 * so getCoord, overGem and checkClickedSquare use the width from the latest render.
 * checkClickedSquare writes the second selection, the grouped squares and the next state back into
 * GameState.
 */
package com.lorvirio.WakeUpAlarm.match3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lorvirio.WakeUpAlarm.colorpicker.ColorPickerPreference;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Animation;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Coord;
import com.lorvirio.WakeUpAlarm.match3.GameObjects.Gem;

/**
 * GameRenderer draws the game board: the background, the gems with their animations, the selector and the hint.
 */

public class GameRenderer {
    /**
     * Drawing-area size from frustum[0] and frustum[1]; the background rectangle covers exactly
     * this area.
     */
    public final float mFrustumWidth;
    public final float mFrustumHeight;
    private GameState gameState;
    private Paint paint = new Paint();
    private int primaryBackground;
    /**
     * Side of one square in pixels, refreshed on every full render and read by the hit-testing
     * methods.
     */
    private int gemCellWidth;

    public GameRenderer(Context context, GameState world, float[] frustum) {
        this.mFrustumWidth = frustum[0];
        this.mFrustumHeight = frustum[1];

        this.gameState = world;
        // Read once here, so a background colour changed later only shows with a new renderer.
        primaryBackground = ColorPickerPreference.getPrimaryBackground(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    public void render(Canvas canvas) {
        paint.setColor(primaryBackground);
        canvas.drawColor(primaryBackground);

        canvas.drawRect(0, 0, mFrustumWidth, mFrustumHeight, paint);
        if (gameState.state == GameState.State.Loading || gameState.state == GameState.State.ShowingScoreTable) {
            return;
        }

        // Reset to null after each draw, so a square whose type matches none of the seven cases is
        // skipped instead of repeating the previous gem.
        Gem gem = null;

        // Every cell uses gem 0's intrinsic width; with 64 px gems, column 3 starts at
        // WIDTH_OFFSET + 192.
        gemCellWidth = gameState.gems.get(0).drawable.getIntrinsicWidth();

        for (int i = 0; i < GameState.GRID_WIDTH; i++) {
            for (int j = 0; j < GameState.GRID_HEIGHT; j++) {

                // Each colour maps to one shared Gem, which is moved and drawn once for every
                // square of that colour.
                switch (gameState.mBoard.getSquare(i, j).getType()) {
                    case sqBlue:
                        gem = gameState.gems.get(0);
                        break;
                    case sqGreen:
                        gem = gameState.gems.get(1);
                        break;
                    case sqOrange:
                        gem = gameState.gems.get(2);
                        break;
                    case sqWhite:
                        gem = gameState.gems.get(3);
                        break;
                    case sqYellow:
                        gem = gameState.gems.get(4);
                        break;
                    case sqRed:
                        gem = gameState.gems.get(5);
                        break;
                    case sqPurple:
                        gem = gameState.gems.get(6);
                        break;
                }

                if (gem == null) {
                    continue;
                }

                // Resting top-left corner of the square; the state branches below may replace it.
                float imgX = GameState.WIDTH_OFFSET + (gemCellWidth * i);
                float imgY = GameState.HEIGHT_OFFSET + (gemCellWidth * j);
                float alpha = 1.0f;

                if (gameState.state == GameState.State.InitialGems) {
                    // Passes the elapsed time, a start of HEIGHT_OFFSET plus origY cells, destY
                    // cells as the third argument, and the initial-fill duration.
                    imgY = Animation.easeOutQuad(gameState.mAnimTime, GameState.HEIGHT_OFFSET + (gameState.mBoard.getSquares()[i][j].origY * gemCellWidth), (gameState.mBoard.getSquares()[i][j].destY * gemCellWidth), gameState.mAnimTotalInitTime);

                } else if (gameState.state == GameState.State.DisappearingBoard) {
                    // Same arguments as the initial fill, but with easeInQuad and the same
                    // mAnimTotalInitTime duration.
                    imgY = Animation.easeInQuad(gameState.mAnimTime, GameState.HEIGHT_OFFSET + (gameState.mBoard.getSquares()[i][j].origY * gemCellWidth), (gameState.mBoard.getSquares()[i][j].destY * gemCellWidth), gameState.mAnimTotalInitTime);
                } else if ((gameState.state == GameState.State.Wait || gameState.state == GameState.State.SelectedGem || gameState.state == GameState.State.FallingGems) && gameState.mBoard.getSquare(i, j).mustFall) {
                    // In these states only squares flagged mustFall move, timed by mAnimTotalTime
                    // rather than the initial-fill duration.
                    imgY = Animation.easeOutQuad(gameState.mAnimTime, GameState.HEIGHT_OFFSET + (gameState.mBoard.getSquares()[i][j].origY * gemCellWidth), gameState.mBoard.getSquares()[i][j].destY * gemCellWidth, gameState.mAnimTotalTime);

                } else if (gameState.state == GameState.State.ChangingGems || gameState.state == GameState.State.ShowingMistake || gameState.state == GameState.State.ChangingBack) {
                    // the two selected gems move towards each other's square
                    if (i == gameState.mSelectedSquareFirst.x && j == gameState.mSelectedSquareFirst.y) {
                        // The offsets are the cell difference between the two squares. First at
                        // (2,3) and second at (3,3) gives the first gem +gemCellWidth in x and 0
                        // in y, and the second gem -gemCellWidth.
                        imgX = Animation.easeOutQuad(gameState.mAnimTime, GameState.WIDTH_OFFSET + (gemCellWidth * i), ((gameState.mSelectedSquareSecond.x - gameState.mSelectedSquareFirst.x) * gemCellWidth), gameState.mAnimTotalTime);
                        imgY = Animation.easeOutQuad(gameState.mAnimTime, GameState.HEIGHT_OFFSET + (gemCellWidth * j), ((gameState.mSelectedSquareSecond.y - gameState.mSelectedSquareFirst.y) * (gemCellWidth)), gameState.mAnimTotalTime);
                    } else if (i == gameState.mSelectedSquareSecond.x && j == gameState.mSelectedSquareSecond.y) {
                        imgX = Animation.easeOutQuad(gameState.mAnimTime, GameState.WIDTH_OFFSET + (gemCellWidth * i), ((gameState.mSelectedSquareFirst.x - gameState.mSelectedSquareSecond.x) * gemCellWidth), gameState.mAnimTotalTime);
                        imgY = Animation.easeOutQuad(gameState.mAnimTime, GameState.HEIGHT_OFFSET + (gemCellWidth * j), ((gameState.mSelectedSquareFirst.y - gameState.mSelectedSquareSecond.y) * (gemCellWidth)), gameState.mAnimTotalTime);
                    }
                } else if (gameState.state == GameState.State.DisappearingGems) {
                    if (gameState.mGroupedSquares.isMatched(new Coord(i, j))) {
                        // Fades linearly over the animation: at half of mAnimTotalTime alpha is
                        // 0.5, which becomes 127 on the drawable.
                        alpha = 1.0f - (float) (gameState.mAnimTime / gameState.mAnimTotalTime);
                    }
                }

                // Set on every draw because drawables are shared, so a faded matched gem does not
                // leave the next square of that colour transparent.
                gem.drawable.setAlpha((int) (alpha * 255));
                // Gem position is its centre, so half a cell is added to the top-left corner.
                gem.position.x = (gemCellWidth / 2.0f) + imgX;
                gem.position.y = (gemCellWidth / 2.0f) + imgY;
                gem.draw(canvas);
                gem = null;
            }
        }


        if (gameState.state == GameState.State.SelectedGem) {
            // Centres the selector on the first selected square; only the offset is cast to int,
            // and the half-cell stays fractional.
            gameState.selector.position.x = (int) (GameState.WIDTH_OFFSET) + (gameState.mSelectedSquareFirst.x * gemCellWidth) + (gemCellWidth / 2.0f);
            gameState.selector.position.y = (int) (GameState.HEIGHT_OFFSET) + (gameState.mSelectedSquareFirst.y * gemCellWidth) + (gemCellWidth / 2.0f);
            gameState.selector.draw(canvas);
        }

        // show a hint once the player has been idle long enough
        if (gameState.mHintCountTime > gameState.mHintTime) {
            // Recomputed every frame while the idle count exceeds the threshold. The first
            // solution is drawn only when its x is not -1.
            gameState.mCoordHint = gameState.mBoard.solutions().get(0);
            if (gameState.mCoordHint.x > -1) {
                gameState.gemHint.position.x = (int) (GameState.WIDTH_OFFSET) + (gameState.mCoordHint.x * gemCellWidth) + (gemCellWidth / 2.0f);
                gameState.gemHint.position.y = (int) (GameState.HEIGHT_OFFSET) + (gameState.mCoordHint.y * gemCellWidth) + (gemCellWidth / 2.0f);
                gameState.gemHint.draw(canvas);
            }
        }

    }

    /**
     * Strict comparisons leave the outer edges outside. With offset 10, cell 64 and 8 columns,
     * only x strictly between 10 and 522 passes.
     */
    public boolean overGem(int mX, int mY) {
        return mX > GameState.WIDTH_OFFSET && mX < (GameState.WIDTH_OFFSET + (gemCellWidth * GameState.GRID_WIDTH))
                && mY > GameState.HEIGHT_OFFSET && mY < GameState.HEIGHT_OFFSET + (gemCellWidth * GameState.GRID_HEIGHT);
    }

    /**
     * Records the touched square as the second selection and acts only on orthogonal neighbours,
     * where the x and y distances sum to 1. A diagonal gives 2 and the same square gives 0, so
     * both return false with the state unchanged. A trial swap is checked for matches and swapped
     * back in both branches, leaving the board as it was. The state then selects the swap
     * animation or the mistake animation.
     */
    public boolean checkClickedSquare(int mX, int mY) {
        gameState.mSelectedSquareSecond = getCoord(mX, mY);
        if (Math.abs(gameState.mSelectedSquareFirst.x - gameState.mSelectedSquareSecond.x) + Math.abs(gameState.mSelectedSquareFirst.y - gameState.mSelectedSquareSecond.y) == 1) {
            gameState.mBoard.swap(gameState.mSelectedSquareFirst.x, gameState.mSelectedSquareFirst.y, gameState.mSelectedSquareSecond.x, gameState.mSelectedSquareSecond.y);
            gameState.mGroupedSquares = gameState.mBoard.check();
            if (gameState.mGroupedSquares.size != 0) {
                gameState.state = GameState.State.ChangingGems;
                gameState.mBoard.swap(gameState.mSelectedSquareFirst.x, gameState.mSelectedSquareFirst.y, gameState.mSelectedSquareSecond.x, gameState.mSelectedSquareSecond.y);
                return true;
            } else {
                gameState.state = GameState.State.ShowingMistake;
                gameState.mBoard.swap(gameState.mSelectedSquareFirst.x, gameState.mSelectedSquareFirst.y, gameState.mSelectedSquareSecond.x, gameState.mSelectedSquareSecond.y);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Each axis is tested on its own, so a point beside the board can get x = -1 with a valid y.
     */
    public Coord getCoord(float mX, float mY) {
        Coord coord = new Coord();
        if (mX < GameState.WIDTH_OFFSET || mX > GameState.WIDTH_OFFSET + (GameState.GRID_WIDTH * gemCellWidth)) {
            coord.x = -1;
        } else {
            // Integer division after the cast: offset 10, cell 64 and mX 150 give (150-10)/64 = 2.
            coord.x = (int) (mX - GameState.WIDTH_OFFSET) / gemCellWidth;
        }

        if (mY < GameState.HEIGHT_OFFSET || mY > GameState.HEIGHT_OFFSET + (GameState.GRID_HEIGHT * gemCellWidth)) {
            coord.y = -1;
        } else {
            coord.y = (int) (mY - GameState.HEIGHT_OFFSET) / gemCellWidth;
        }

        return coord;
    }
}
