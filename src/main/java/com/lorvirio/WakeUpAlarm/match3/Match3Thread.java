package com.lorvirio.WakeUpAlarm.match3;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lorvirio.WakeUpAlarm.match3.GameObjects.Coord;

/*
 * This class contains the game loop thread which runs the entire game and receives touch events from the user
 */
public class Match3Thread extends Thread
{
    private volatile boolean mRun = true;
    public GameState gameState;
    public GameRenderer gameRenderer;
    static float CONVERSION;
    private SurfaceHolder holder;
    static int SCREEN_HEIGHT, SCREEN_WIDTH; // screen dimensions (pixels)
    private boolean resetSafe;

    public Match3Thread(SurfaceHolder surfHolder, Match3Activity gameLauncher)
    {
        this.holder = surfHolder;

        //get the real screen dimensions

        Display display = gameLauncher.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int mWidthPixels, mHeightPixels;
        try {
            // getRealSize is looked up by reflection; on failure the size stays 0x0
            Display.class.getMethod("getRealSize", Point.class).invoke(display, size);
        }
        catch (Exception e) {
        }
        mWidthPixels = size.x;
        mHeightPixels = size.y;

        DisplayMetrics dm = new DisplayMetrics();
        gameLauncher.getWindowManager().getDefaultDisplay().getMetrics(dm);

        SCREEN_WIDTH = size.x;
        // The height is rescaled from the real aspect ratio, so it equals mHeightPixels whenever
        // the width is nonzero; if getRealSize failed, both are 0 and 0/0 gives NaN, which the int
        // cast turns into 0.
        SCREEN_HEIGHT = (int)( SCREEN_WIDTH*((float)mHeightPixels /(float)mWidthPixels));
        // The status bar height is taken off so the surface fits below it; for example 1080x1920
        // with a 63 px bar gives 1080x1857.
        SCREEN_HEIGHT -= getStatusBarHeight(gameLauncher.getResources());

        // xdpi is pixels per inch, so dividing by 2.54 and scaling by 100 gives pixels per metre;
        // 420 dpi comes to about 16535.
        CONVERSION = dm.xdpi*100f/2.54f;

        float screenDimensions[] = {SCREEN_WIDTH, SCREEN_HEIGHT};

        //set the size of the screen dimensions for the SurfaceView surface allocation
        surfHolder.setFixedSize(SCREEN_WIDTH, SCREEN_HEIGHT);

        //create the various interfaces between this thread and the rest of the program
        gameState = new GameState();
        gameRenderer = new GameRenderer(gameLauncher.getApplicationContext(), gameState, screenDimensions);

        gameState.init( gameLauncher.getResources(),
                gameRenderer,
                screenDimensions,
                gameLauncher);
    }

    /*
     * A new game loop over the board of a stopped one
     */
    public Match3Thread(Match3Thread stopped)
    {
        this.holder = stopped.holder;
        gameState = stopped.gameState;
        gameRenderer = stopped.gameRenderer;
    }

    /*
     * The run method contains the game loop
     */
    @Override
    public void run()
    {
        System.out.println("Running thread");
        resetSafe = true;
        long startTime = System.nanoTime();
        while (mRun) {
            // lockCanvas can return null while the surface is unavailable; the state still
            // advances and only the drawing is skipped.
            Canvas c = holder.lockCanvas();
            // The first frame measures from startTime, set just before the loop, so dt starts near
            // zero and the update never sees a huge step.
            float dt = ((float)(System.nanoTime()-startTime)/1000000000f); // calculate the time passed since the last frame (nano to seconds)
            startTime = System.nanoTime();
            if (gameState.isRunning()) {
                gameState.update(dt); //calculate the next frame
            }
            else if (gameState.isPaused()) {
                reset(); //clear the reset flag while paused
            }
            if (c!=null) {
                gameRenderer.render(c); // render the frame
                holder.unlockCanvasAndPost(c);
            }
        }
    }

    /*
     * Clears the reset flag once after the game has been paused
     */
    private void reset()
    {
        if(resetSafe) {
            resetSafe = false;
        }
    }

    /*
     * gets called when the user clicks/removes/drags their finger on the screen and receives the coordinates
     * phases: MotionEvent.Action_Down -> use finger to click on a gem to start a swap
     *          MotionEvent.Action_Up -> no action
     *          MotionEVent.Action_MOVE -> as the player moves their fingers in their toward
     *                                      a certain direction it can act as a swap alternative
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean success = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                {    // Record start position
                    gameState.mMousePos.x = event.getX();
                    gameState.mMousePos.y = event.getY();

                    if (gameRenderer.overGem((int)gameState.mMousePos.x, (int)gameState.mMousePos.y)) {
                        if (gameState.state == GameState.State.Wait) {
                            gameState.state = GameState.State.SelectedGem;
                            gameState.mSelectedSquareFirst = gameRenderer.getCoord(gameState.mMousePos.x, gameState.mMousePos.y);
                        } else if (gameState.state == GameState.State.SelectedGem) {
                            // If the clicked square is not handled as a swap target, select it instead.
                            if (!gameRenderer.checkClickedSquare((int)gameState.mMousePos.x, (int)gameState.mMousePos.y)) {
                                gameState.state = GameState.State.SelectedGem;
                                gameState.mSelectedSquareFirst = gameRenderer.getCoord(gameState.mMousePos.x, gameState.mMousePos.y);
                            }
                        }
                    }
                }
                success = true;
                break;
            case MotionEvent.ACTION_MOVE:
                {
                    gameState.mMousePos.x = event.getX();
                    gameState.mMousePos.y = event.getY();

                    if (gameRenderer.overGem((int)gameState.mMousePos.x, (int)gameState.mMousePos.y)) {
                        if (gameState.state == GameState.State.SelectedGem) {
                            Coord res = gameRenderer.getCoord((int)gameState.mMousePos.x, (int)gameState.mMousePos.y);
                            // This compares references, not coordinates, so it holds only if
                            // getCoord returns a fresh or shared object as its own code decides.
                            if (res != gameState.mSelectedSquareFirst) {
                                gameRenderer.checkClickedSquare((int)gameState.mMousePos.x, (int)gameState.mMousePos.y);
                            }
                        }
                    }
                }
            success = true;
            break;
            case MotionEvent.ACTION_UP:
                success = true;
                break;
            default:
                break;
        }
        return success;
    }

    public void setRunning()
    {
        mRun = true;
    }

    /**
     * Pausing first keeps the state paused once the loop ends and the thread can be joined.
     */
    public void gameStop()
    {
        gameState.setPaused();
        mRun = false;
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimension.
     */
    public int getStatusBarHeight(Resources r) {
        int result = 0;
        int resourceId = r.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = r.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
