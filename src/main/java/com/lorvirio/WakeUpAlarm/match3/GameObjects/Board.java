package com.lorvirio.WakeUpAlarm.match3.GameObjects;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/*
 * The grid of squares, indexed [x][y] with y growing downwards: it finds the matches and the
 * possible moves, and deletes, drops and refills gems.
 */
public class Board {
    private final int width;
    private final int height;
    private final Square[][] squares;

    public Board(int width, int height) {
        this.width = width;
        this.height = height;
        squares = new Square[width][height];
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                squares[x][y] = new Square();
    }

    public Square getSquare(int x, int y) {
        return squares[x][y];
    }

    public Square[][] getSquares() {
        return squares;
    }

    private static Square.Type randomType() {
        // MathUtils.random(n) includes n, so indices 1 to NUM_TYPES are picked and index 0 never
        // is.
        return Square.Type.values()[1 + MathUtils.random(Gem.NUM_TYPES - 1)];
    }

    /**
     * Needs two squares before (x, y) along (dx, dy).
     */
    private boolean sameAs(int x, int y, int dx, int dy) {
        Square.Type t = squares[x][y].type;
        return squares[x - dx][y - dy].type == t && squares[x - 2 * dx][y - 2 * dy].type == t;
    }

    /**
     * Fills the board with random gems, making no match, until it holds at least one move; the
     * gems then drop in from one board height above.
     */
    public void generate() {
        // The fill goes left to right and top to bottom, so checking the two squares left of and
        // above each new gem is enough to avoid a match. The whole fill repeats until a move
        // exists.
        do {
            for (int x = 0; x < width; x++)
                for (int y = 0; y < height; y++)
                    do {
                        squares[x][y].type = randomType();
                    } while ((x >= 2 && sameAs(x, y, 1, 0)) || (y >= 2 && sameAs(x, y, 0, 1)));
        } while (solutions().size == 0);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) {
                // Each gem starts one board height above its place. With height 8, y = 3 starts at
                // −5 and falls 8.
                squares[x][y].origY = y - height;
                squares[x][y].destY = height;
            }
    }

    public void swap(int x1, int y1, int x2, int y2) {
        Square.Type t = squares[x1][y1].type;
        squares[x1][y1].type = squares[x2][y2].type;
        squares[x2][y2].type = t;
    }

    /** The runs of three or more equal gems, rows first, then columns. */
    public MultipleMatch check() {
        // A gem in both a row run and a column run shows up in two matches.
        MultipleMatch matches = new MultipleMatch();
        for (int y = 0; y < height; y++)
            addRuns(matches, 0, y, 1, 0, width);
        for (int x = 0; x < width; x++)
            addRuns(matches, x, 0, 0, 1, height);
        return matches;
    }

    private void addRuns(MultipleMatch matches, int x0, int y0, int dx, int dy, int length) {
        int start = 0;
        // When i reaches length, the last run is closed at the edge. A row A A A B B gives one
        // match; the two Bs are too few, and runs of sqEmpty are skipped.
        for (int i = 1; i <= length; i++) {
            Square.Type t = squares[x0 + start * dx][y0 + start * dy].type;
            if (i < length && squares[x0 + i * dx][y0 + i * dy].type == t)
                continue;
            if (i - start >= 3 && t != Square.Type.sqEmpty) {
                Match match = new Match();
                for (int k = start; k < i; k++)
                    match.add(new Coord(x0 + k * dx, y0 + k * dy));
                matches.add(match);
            }
            start = i;
        }
    }

    public void del(int x, int y) {
        squares[x][y].type = Square.Type.sqEmpty;
    }

    /** Marks each gem with an empty square below it to fall by the number of those squares. */
    public void calcFallMovements() {
        for (int x = 0; x < width; x++) {
            // Scanning from the bottom, empties counts the empty squares below. Top to bottom, the
            // column A, empty, B, empty ends up as empty, empty, A, B: A falls 2 and B falls 1.
            int empties = 0;
            for (int y = height - 1; y >= 0; y--) {
                if (squares[x][y].type == Square.Type.sqEmpty) {
                    empties++;
                } else if (empties > 0) {
                    squares[x][y].mustFall = true;
                    squares[x][y].origY = y;
                    squares[x][y].destY = empties;
                }
            }
        }
    }

    /** Moves the falling squares down to where they land, leaving the empty ones on top. */
    public void applyFall() {
        // Bottom to top, the landing square below has already been moved or is empty, so no gem is
        // overwritten. The moved square keeps origY and destY for the animation.
        for (int x = 0; x < width; x++)
            for (int y = height - 1; y >= 0; y--)
                if (squares[x][y].mustFall) {
                    squares[x][y + squares[x][y].destY] = squares[x][y];
                    squares[x][y] = new Square();
                }
    }

    /** Fills the empty squares on top of each column with new gems dropping from above. */
    public void fillSpaces() {
        for (int x = 0; x < width; x++) {
            int empties = 0;
            // After applyFall, the empty squares of a column are all on top. The bound stops the
            // count in a column that is all empty.
            while (empties < height && squares[x][empties].type == Square.Type.sqEmpty)
                empties++;
            for (int y = 0; y < empties; y++) {
                squares[x][y].type = randomType();
                squares[x][y].mustFall = true;
                // New gems stack above the board. With 2 empties, y = 0 starts at −2 and y = 1 at
                // −1, and each falls 2.
                squares[x][y].origY = y - empties;
                squares[x][y].destY = empties;
            }
        }
    }

    public void endAnimation() {
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                squares[x][y].mustFall = false;
    }

    /** The squares whose swap with the right or the lower neighbour makes a match. */
    public Array<Coord> solutions() {
        // Swaps are made in place and undone. Only right and lower neighbours are tried, since a
        // left or upper swap is found from the other square. Duplicates are checked through
        // Coord's equals.
        Array<Coord> moves = new Array<>();
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                for (int d = 0; d < 2; d++) {
                    int x2 = x + 1 - d, y2 = y + d;
                    if (x2 >= width || y2 >= height)
                        continue;
                    // Only the first square of a working pair is listed.
                    swap(x, y, x2, y2);
                    if (check().size > 0 && !moves.contains(new Coord(x, y), false))
                        moves.add(new Coord(x, y));
                    swap(x, y, x2, y2);
                }
        return moves;
    }
}
