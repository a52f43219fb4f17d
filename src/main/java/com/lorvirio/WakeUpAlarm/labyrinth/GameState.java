/*
 * Holds one labyrinth round. init sizes the grid, ball and walls from the launcher's difficulty
 * and the world size, loads the sprites, and calls generateLevel, which carves a random maze and
 * turns it into wall rectangles. Each frame, update adds tilt acceleration to the ball, lets
 * Ball.update resolve the move against the walls list, and then checks whether the ball has
 * reached the target button. The level builder reads the static sizes that init sets, so init must
 * run before any update. Within this class, init sets state to running and setPaused sets it to
 * paused.
 */
package com.lorvirio.WakeUpAlarm.labyrinth;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.lorvirio.WakeUpAlarm.Utils;
import com.lorvirio.WakeUpAlarm.framework.math.OverlapTester;
import com.lorvirio.WakeUpAlarm.framework.math.Vector2;
import com.lorvirio.WakeUpAlarm.labyrinth.GameObjects.Ball;
import com.lorvirio.WakeUpAlarm.labyrinth.GameObjects.TargetButton;
import com.lorvirio.WakeUpAlarm.labyrinth.GameObjects.Wall;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameState {

	public static final int GAME_STATE_RUNNING = 0;
	public static final int GAME_STATE_PAUSED = 1;

	/**
	 * Width of a maze wall strip in world units. It is zero until init sets it as the world width
	 * divided by 36 or 43.2.
	 */
	public static float WALL_THICKNESS;

	/**
	 * Maze size in cells (columns, rows). These are static and init overwrites them for
	 * difficulties 0 to 2, so any other difficulty keeps whatever was last set.
	 */
	public static int graphWidth = 5;
	public static int graphHeight = 6;
	/**
	 * Depth of the thin collision slabs laid along each face of a wall strip; 0.1f * 50f gives 5
	 * world units.
	 */
	public static final float OBJECT_THICKNESS = 0.1f * 50f;

	/**
	 * Collision rectangles passed to Ball.update: two slabs per wall run plus end caps.
	 * empty_walls holds one full-thickness rectangle per run, tagged orientation -1. generateLevel
	 * only appends to both lists.
	 */
	public List<Wall> walls = new ArrayList<>();
	public List<Wall> empty_walls = new ArrayList<>();

	public Ball ball;
	public TargetButton targetButton;

	public float mWorldWidth;
	public float mWorldHeight;

	public int state;

	public final Random rand = new Random();

	// main activity
	LabyrinthActivity launcher;

	/**
	 * worldDimens[0] is the world width and worldDimens[1] the height. The ball and button are
	 * built at temporary positions, and the maze build then moves both.
	 */
	public void init(Resources res, GameRenderer renderer, float[] worldDimens, LabyrinthActivity launcher) {

		mWorldWidth = worldDimens[0];
		mWorldHeight = worldDimens[1];
		this.launcher = launcher;

		// Both sizes are fractions of the world width. For example, a width of 1080 at difficulty
		// 1 gives a ball radius of 50 and a wall thickness of 30.
		switch(launcher.difficulty){
		case 0:
			graphWidth = 4;
			graphHeight = 4;
			Ball.BALL_RADIUS = (mWorldWidth / 21.6f);
			WALL_THICKNESS =  (mWorldWidth / 36.0f);
			break;
		case 1:
			graphWidth = 5;
			graphHeight = 6;
			Ball.BALL_RADIUS = (mWorldWidth / 21.6f);
			WALL_THICKNESS =  (mWorldWidth / 36.0f);
			break;
		case 2:
			graphWidth = 7;
			graphHeight = 8;
			Ball.BALL_RADIUS = (mWorldWidth / 27.0f);
			WALL_THICKNESS =  (mWorldWidth / 43.2f);
			break;
		}

		Drawable ballDrawable = null;
		Drawable buttonOnDrawable = null;
		Drawable buttonOffDrawable = null;

		try {
			Bitmap unscaledBitmap = Utils.decodeAsset(res,
					"labyrinth/ball.png");

			// Cuts a 150x150 region out of the decoded asset and scales it to the ball's diameter,
			// 100 px in the example above. The button frames below are scaled 20 px larger, to 120
			// px.
			Bitmap rectBmp = Bitmap.createBitmap(unscaledBitmap, 181, 181, 150, 150);

			Bitmap ballBmp = Bitmap.createScaledBitmap(rectBmp, (int)(Ball.BALL_RADIUS * 2), (int)(Ball.BALL_RADIUS * 2), false); 

			ballDrawable = new BitmapDrawable(res, ballBmp);

			// Decoding The Ball Button Bitmap
			unscaledBitmap = Utils.decodeAsset(res,
					"labyrinth/ball_button.png");

			// The on and off button frames are two different crops of the same sheet.
			rectBmp = Bitmap.createBitmap(unscaledBitmap, 290, 181, 150, 150);

			Bitmap buOnBmp = Bitmap.createScaledBitmap(rectBmp, (int)(Ball.BALL_RADIUS * 2) + 20, (int)(Ball.BALL_RADIUS * 2) + 20, false);
			buttonOnDrawable = new BitmapDrawable(res, buOnBmp);

			unscaledBitmap = Utils.decodeAsset(res,
					"labyrinth/ball_button.png");

			rectBmp = Bitmap.createBitmap(unscaledBitmap, 71, 181, 150, 150);

			Bitmap buOffBmp = Bitmap.createScaledBitmap(rectBmp, (int)(Ball.BALL_RADIUS * 2) + 20, (int)(Ball.BALL_RADIUS * 2) + 20, false);
			buttonOffDrawable = new BitmapDrawable(res, buOffBmp);

		} catch (Exception e) {
		}

		// If any decode throws, the exception is swallowed, and any drawable not yet built reaches
		// Ball or TargetButton as null.
		ball = new Ball(ballDrawable, renderer, mWorldWidth / 2f, mWorldHeight / 2f, worldDimens, launcher);

		// Kept far outside the world until generateLevel centres it in the last column of grid row
		// 0.
		targetButton = new TargetButton(buttonOffDrawable, buttonOnDrawable, renderer, -10000f, -10000f);

		generateLevel();

		state = GAME_STATE_RUNNING;

	}

	// Carves a maze with a randomized depth-first search, then builds the wall objects from it
	private void generateLevel() {

		// Cells are addressed as (x, y), with x in [0, graphWidth) and y in [0, graphHeight). The
		// search starts in cell (0, 0).
		Point start_point = new Point(0, 0);


		// 1 marks a standing segment and 0 a carved opening. horizontal_walls[i][x] is the line
		// between cell rows i-1 and i, with rows 0 and graphHeight as borders.
		// vertical_walls[y][j] is the line between columns j-1 and j. Both grids are indexed
		// [y][x], while visited is indexed [x][y].
		Integer[][] horizontal_walls = new Integer[graphHeight+1][graphWidth];
		Integer[][] vertical_walls = new Integer[graphHeight][graphWidth+1];

		for(int i = 0; i < horizontal_walls.length; i++){
			for(int j = 0; j < horizontal_walls[i].length; j++){
				horizontal_walls[i][j] = 1;
			}
		}

		for(int i = 0; i < vertical_walls.length; i++){
			for(int j = 0; j < vertical_walls[i].length; j++){
				vertical_walls[i][j] = 1;
			}
		}

		Integer[][] visited = new Integer[graphWidth][graphHeight];

		for(int i = 0; i < graphWidth;i ++){
			for(int j = 0; j < graphHeight; j++){
				visited[i][j] = 0;
			}
		}

		Point current_position = start_point;

		visited[current_position.x][current_position.y] = 1;

		// Stack of cells on the current search path, each stored as x + y * graphWidth.
		List<Integer> path = new ArrayList<>();

		path.add(current_position.x + current_position.y * graphWidth);

		while(true){

			List<Integer> possible = new ArrayList<>();

			// Direction codes: 0 is x-1, 1 is y+1, 2 is x+1, 3 is y-1.
			possible.add(0);
			possible.add(1);
			possible.add(2);
			possible.add(3);

			// List.remove(int) removes by index, so the checks run from code 3 down to 0. Removing
			// a higher index never shifts a lower one, so the index removed always equals the code
			// it stands for.
			if(current_position.y - 1 < 0){
				possible.remove(3);
			}else if(visited[current_position.x][current_position.y -1] == 1){
				possible.remove(3);
			}

			if(current_position.x + 1 >= graphWidth){
				possible.remove(2);
			}else if(visited[current_position.x+1][current_position.y] == 1){
				possible.remove(2);
			}

			if(current_position.y + 1 >= graphHeight){
				possible.remove(1);
			}else if(visited[current_position.x][current_position.y+1] == 1){
				possible.remove(1);
			}

			if(current_position.x -1 < 0){
				possible.remove(0);
			}
			else if(visited[current_position.x-1][current_position.y] == 1){
				possible.remove(0);
			}

			// No unvisited neighbour. If the search has unwound back to the start cell, every cell
			// has been reached and the level is built; otherwise it steps back one cell.
			if(possible.isEmpty()){


				if(current_position.x == 0 && current_position.y == 0){
					// Debug dump of both wall grids, last line first.
					for(int i = graphHeight ; i >= 0; i--){

						String line = " " + horizontal_walls[i][0];

						for(int j = 1; j < graphWidth; j++){

							line += "," + horizontal_walls[i][j];	
						}

						Log.v("Horizontal", line);

					}

					for(int i = graphHeight - 1 ; i >= 0; i--){

						String line = " " + vertical_walls[i][0];

						for(int j = 1; j < graphWidth+1; j++){

							line += "," + vertical_walls[i][j];	
						}

						Log.v("Vertical", line);

					}

					
					// Splits the world width into graphWidth cells and graphWidth + 1 wall strips.
					// For example, width 1080, thickness 30 and 5 columns give (1080 - 180) / 5 =
					// 180.
					float CELL_SIZE = (mWorldWidth - WALL_THICKNESS * (graphWidth + 1)) / graphWidth;

					// Any leftover height sits above the grid, so every y coordinate below is
					// shifted down by this amount.
					float HEIGHT_OFFSET = (mWorldHeight - (CELL_SIZE * graphHeight) - (WALL_THICKNESS * (graphHeight + 1)));

					// With a height of 1920 and 6 rows, HEIGHT_OFFSET is 1920 - 1080 - 210 = 630.
					// The button then lands at x = 4 * 210 + 30 + 90 = 960, y = 30 + 90 + 630 =
					// 750.
					targetButton.position.x = (graphWidth - 1) * (WALL_THICKNESS + CELL_SIZE) + WALL_THICKNESS + CELL_SIZE/2;
					targetButton.position.y = WALL_THICKNESS + CELL_SIZE/2 + HEIGHT_OFFSET;

					// Bounds are stored apart from position, so lowerLeft is recomputed after each
					// direct move.
					targetButton.bounds.lowerLeft.set(targetButton.position).sub(targetButton.bounds.width / 2.0f, targetButton.bounds.height / 2.0f);

					// The ball starts in cell (0, graphHeight-1): x = 120 and y = 5 * 210 + 120 +
					// 630 = 1800 in the example.
					ball.position.x = WALL_THICKNESS + CELL_SIZE/2;
					ball.position.y = (graphHeight-1) * (WALL_THICKNESS + CELL_SIZE) + WALL_THICKNESS + CELL_SIZE/2 + HEIGHT_OFFSET;
					
					ball.mLastPosition.x = ball.position.x;
					ball.mLastPosition.y = ball.position.y;

					ball.bounds.lowerLeft.set(ball.position).sub(ball.bounds.width / 2.0f, ball.bounds.height / 2.0f);

					int row;

					int start = 0;
					int end = 0;
					float width;
					float height;
					float x;
					float y;

					float Epsilon = 0.0001F;

					// Each horizontal line is scanned for runs of consecutive standing segments.
					// start..end-1 is one run, and start = end + 1 skips the opening that stopped
					// it.
					for(row = 0 ; row <graphHeight + 1; row++){

						start = end = 0;

						while(start < graphWidth){

							end = start;


							while(end < graphWidth && horizontal_walls[row][end] != 0){
								end++;
							}

							if(end - start != 0){

								// A run of n segments spans n cells and n + 1 strips, inset by
								// OBJECT_THICKNESS at each end; n = 2 gives 2 * 180 + 3 * 30 - 10
								// = 440. The centre x still matches the run's centre because the
								// inset is symmetric.
								width = (end - start) * CELL_SIZE + (end - start + 1) * WALL_THICKNESS - 2 * OBJECT_THICKNESS;

								x = width/2.0f + start * CELL_SIZE + start * WALL_THICKNESS + OBJECT_THICKNESS;

								// The orientation 3 slab lies on the strip's higher-y face and the
								// orientation 1 slab on its lower-y face.
								y = row * (WALL_THICKNESS + CELL_SIZE) + WALL_THICKNESS - (OBJECT_THICKNESS/2.0f) + HEIGHT_OFFSET;

								Wall w = new Wall(x, y, width, OBJECT_THICKNESS - Epsilon, 3);

								walls.add(w);

								y = row * (WALL_THICKNESS + CELL_SIZE) + OBJECT_THICKNESS/2.0f + HEIGHT_OFFSET;

								Wall w2 = new Wall(x, y, width, OBJECT_THICKNESS - Epsilon, 1);

								walls.add(w2);


								// A full-size, non-inset rectangle covering the whole run, stored
								// only in empty_walls.
								width = (end - start) * CELL_SIZE + (end - start + 1) * WALL_THICKNESS;
								y = row * (WALL_THICKNESS + CELL_SIZE) + WALL_THICKNESS / 2.0f + HEIGHT_OFFSET;

								Wall TileWall = new Wall(x, y, width , WALL_THICKNESS, -1);

								empty_walls.add(TileWall);

							}

							start = end + 1;

						}

					}

					// Same scan for the vertical lines. Here row counts wall columns 0 to
					// graphWidth and end walks over cell rows. Orientation 2 lies on the higher-x
					// face and orientation 0 on the lower-x face.
					for(row = 0 ; row < graphWidth+1; row++){

						start = end = 0;

						while(start < graphHeight){

							end = start;

							while(end < graphHeight && vertical_walls[end][row] != 0){
								end++;
							}

							if(end - start != 0){


								height = (end - start) * CELL_SIZE + (end - start + 1) * WALL_THICKNESS - 2 * OBJECT_THICKNESS;
								y = height /2.0f + start * CELL_SIZE + start * WALL_THICKNESS + HEIGHT_OFFSET + OBJECT_THICKNESS;
								x = row * (WALL_THICKNESS + CELL_SIZE) + WALL_THICKNESS - (OBJECT_THICKNESS/2.0f);

								Wall w = new Wall(x, y, OBJECT_THICKNESS - Epsilon, height, 2);

								walls.add(w);

								x = row * (WALL_THICKNESS + CELL_SIZE) + OBJECT_THICKNESS/2.0f;

								Wall w2 = new Wall(x, y, OBJECT_THICKNESS - Epsilon, height, 0);

								walls.add(w2);


								height = (end - start) * CELL_SIZE + (end - start + 1) * WALL_THICKNESS;
								x = row * (WALL_THICKNESS + CELL_SIZE) + WALL_THICKNESS / 2.0f;

								Wall TileWall = new Wall(x, y, WALL_THICKNESS , height, -1);

								empty_walls.add(TileWall);

							}

							start = end + 1;

						}

					}

					
					// Trim overlapping wall segments where walls meet
					for(row = 0; row < walls.size(); row++){
						
						// Where a vertical and a horizontal slab overlap at a junction, each is
						// shortened by WALL_THICKNESS at whichever end lies within one thickness
						// of the other. w1 and w2 are the list's own objects, so later pairs see
						// the trimmed bounds.
						Wall w1 = walls.get(row);
						
						for(int col = row + 1; col < walls.size(); col++){
							
							Wall w2 = walls.get(col);
							
							if(OverlapTester.overlapRectangles(w1.bounds, w2.bounds)){
								
								if(w1.orientation == 2 || w1.orientation == 0){
									
									// position moves by half a thickness while the bounds lose a
									// whole one, so the far end stays put. lowerLeft moves only
									// when the lower end is cut.
									if(w1.position.x > w2.bounds.lowerLeft.x + w2.bounds.width - WALL_THICKNESS){
										
										walls.get(col).position.x -= WALL_THICKNESS/2.0f;
										walls.get(col).bounds.width -= WALL_THICKNESS ;
										
									}else if (w1.position.x < w2.bounds.lowerLeft.x + WALL_THICKNESS){
										
										walls.get(col).bounds.lowerLeft.x += WALL_THICKNESS;
										walls.get(col).position.x += WALL_THICKNESS/2.0f;
										walls.get(col).bounds.width -= WALL_THICKNESS ;
										
									}
									
									if(w1.bounds.lowerLeft.y + WALL_THICKNESS > w2.position.y){
										
										walls.get(row).bounds.lowerLeft.y += WALL_THICKNESS;
										walls.get(row).position.y += WALL_THICKNESS/2.0f;
										walls.get(row).bounds.height -= WALL_THICKNESS ;
										
									}else if (w1.bounds.lowerLeft.y + w1.bounds.height - WALL_THICKNESS < w2.position.y){
										
										walls.get(row).position.y -= WALL_THICKNESS/2.0f;
										walls.get(row).bounds.height -= WALL_THICKNESS ;
										
									}
									
								}else if(w1.orientation == 3 || w1.orientation == 1){
									
									if(w2.position.x > w1.bounds.lowerLeft.x + w1.bounds.width - WALL_THICKNESS){
										
										walls.get(row).position.x -= WALL_THICKNESS/2.0f;
										walls.get(row).bounds.width -= WALL_THICKNESS ;
										
									}else if (w2.position.x < w1.bounds.lowerLeft.x + WALL_THICKNESS){
										
										walls.get(row).bounds.lowerLeft.x += WALL_THICKNESS;
										walls.get(row).position.x += WALL_THICKNESS/2.0f;
										walls.get(row).bounds.width -= WALL_THICKNESS ;
										
									}
									
									if(w2.bounds.lowerLeft.y + WALL_THICKNESS > w1.position.y){
										
										walls.get(col).bounds.lowerLeft.y += WALL_THICKNESS;
										walls.get(col).position.y += WALL_THICKNESS/2.0f;
										walls.get(col).bounds.height -= WALL_THICKNESS ;
										
									}else if (w2.bounds.lowerLeft.y + w2.bounds.height - WALL_THICKNESS < w1.position.y){
										
										walls.get(col).position.y -= WALL_THICKNESS/2.0f;
										walls.get(col).bounds.height -= WALL_THICKNESS ;
										
									}
									
								}
								
								
								
								
							}
							
						}
						
					}
					

					// End caps. At each interior corner where the only standing segment is a
					// single wall ending there, a short slab WALL_THICKNESS - 2 * OBJECT_THICKNESS
					// long is laid across the wall's free end, because runs only cover their long
					// faces. The caps are added after trimming, so none is shortened.
					for(int i = 1; i < graphHeight; i++){
						for(int j = 1; j < graphWidth; j++){


							// A vertical wall in row i-1 that stops at this corner is capped on
							// the higher-y face of line i. The next case mirrors this for a wall
							// in row i, capped on the lower-y face.
							if(horizontal_walls[i][j-1] == 0 && horizontal_walls[i][j] == 0 && vertical_walls[i-1][j] == 1 && vertical_walls[i][j] == 0){
								x = j * WALL_THICKNESS + j * CELL_SIZE + WALL_THICKNESS/2.0f;
								y = (i+1) * WALL_THICKNESS + i * CELL_SIZE - (OBJECT_THICKNESS/2.0f) + HEIGHT_OFFSET;
								width = WALL_THICKNESS - 2 * OBJECT_THICKNESS;

								Wall w = new Wall(x, y, width, OBJECT_THICKNESS - Epsilon, 3);
								walls.add(w);

								System.out.println("Bottom Tip " + x + "," + y + " " + walls.size());
							}

							if(horizontal_walls[i][j-1] == 0 && horizontal_walls[i][j] == 0 && vertical_walls[i-1][j] == 0 && vertical_walls[i][j] == 1){
								x = j * WALL_THICKNESS + j * CELL_SIZE + WALL_THICKNESS/2.0f;
								y = i * WALL_THICKNESS + i * CELL_SIZE + OBJECT_THICKNESS/2.0f + HEIGHT_OFFSET;
								width = WALL_THICKNESS - 2 * OBJECT_THICKNESS;

								Wall w = new Wall(x, y, width, OBJECT_THICKNESS - Epsilon, 1);
								walls.add(w);

								System.out.println("Top Tip " + x + "," + y + " " + walls.size());
							}

							
							// Horizontal mirror of the above: a wall in column j is capped on its
							// lower-x face (orientation 0), and one in column j-1 on its higher-x
							// face (orientation 2).
							if(horizontal_walls[i][j-1] == 0 && horizontal_walls[i][j] == 1 && vertical_walls[i-1][j] == 0 && vertical_walls[i][j] == 0){
								x = j * WALL_THICKNESS + j * CELL_SIZE + OBJECT_THICKNESS/2.0f;
								y = i * WALL_THICKNESS + i * CELL_SIZE + WALL_THICKNESS/2.0f + HEIGHT_OFFSET;
								height = WALL_THICKNESS - 2 * OBJECT_THICKNESS;

								Wall w = new Wall(x, y, OBJECT_THICKNESS - Epsilon, height, 0);
								walls.add(w);

								System.out.println("Right Tip");
							}

							if(horizontal_walls[i][j-1] == 1 && horizontal_walls[i][j] == 0 && vertical_walls[i-1][j] == 0 && vertical_walls[i][j] == 0){
								x = (j+1) * WALL_THICKNESS + j * CELL_SIZE - OBJECT_THICKNESS/2.0f;
								y = i * WALL_THICKNESS + i * CELL_SIZE + WALL_THICKNESS/2.0f + HEIGHT_OFFSET;
								height = WALL_THICKNESS - 2 * OBJECT_THICKNESS;

								Wall w = new Wall(x, y,OBJECT_THICKNESS - Epsilon, height, 2);
								walls.add(w);

								System.out.println("Left Tip");
							}

						
						}

					}
					
					// Leaves the search loop once the level is built.
					break;
						
					
					


				}else{

					// Drops the current cell and resumes from the one beneath it on the stack.
					// With graphWidth 5, the index 13 decodes to x 3, y 2.
					path.remove(path.size()-1);

					int position = path.get(path.size() - 1);

					current_position.x = position % graphWidth;
					current_position.y = (position - current_position.x)/graphWidth;

				}

			}else{

				Random random = new Random();
				// Picks one of the remaining direction codes uniformly.
				int index = random.nextInt(possible.size());

				Point next_position = new Point(current_position.x, current_position.y);

				// Opens the shared segment. Moving to x-1 clears the current cell's lower-x line,
				// and moving to x+1 clears the next cell's lower-x line. A y move clears the
				// horizontal line at the larger of the two y values.
				switch(possible.get(index)){
				case 0:
					next_position.x -= 1;
					vertical_walls[current_position.y][current_position.x] = 0;
					break;
				case 1:
					next_position.y += 1;
					horizontal_walls[next_position.y][next_position.x] = 0;

					break;
				case 2:
					next_position.x += 1;
					vertical_walls[next_position.y][next_position.x] = 0;

					break;
				case 3:
					next_position.y -= 1;
					horizontal_walls[current_position.y][current_position.x] = 0;

					break;

				}

				current_position = new Point(next_position.x, next_position.y);

				visited[current_position.x][current_position.y] = 1;
				path.add(current_position.x + current_position.y * graphWidth);					

			}				

		}


	}

	public void setPaused() {
		state = GAME_STATE_PAUSED;

	}

	public boolean isPaused() {

		return state == GAME_STATE_PAUSED;
	}

	public boolean isRunning() {

		return state == GAME_STATE_RUNNING;
	}

	/**
	 * Moves the ball first, so the button test uses the ball's updated bounds.
	 */
	public void update(float deltaTime, Vector2 accel) {
		updateBall(deltaTime, accel);
		checkBallButtonCollision();
	}

	private void updateBall(float deltaTime, Vector2 accel) {


		// Velocity grows by a fifth of the tilt times the frame time; a tilt of 10 over 0.016 s
		// adds 0.032. Collision uses walls only, not empty_walls.
		ball.velocity.x += accel.x * deltaTime * 0.2f;
		ball.velocity.y += accel.y * deltaTime * 0.2f;

		ball.accel.x = accel.x ;
		ball.accel.y = accel.y ;

		ball.update(deltaTime, walls);

	}

	public void checkBallButtonCollision(){

		// Tests bounding boxes only. The ball.state == 0 guard stops startApproachingTarget and
		// the button's switch to state 1 from re-running while the ball is in any other state.
		if(OverlapTester.overlapRectangles(ball.bounds, targetButton.bounds)){

			if(ball.state == 0){
				ball.startApproachingTarget(targetButton.position);
				targetButton.state = 1;

			}

		}


	}
}
