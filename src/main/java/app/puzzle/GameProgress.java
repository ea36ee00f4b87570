/*
 * Mutable holder for a puzzle's state: grid cols and rows, tab size, piece order list, countRight
 * and finished flag.
 */
package app.puzzle;

import java.util.ArrayList;

public final class GameProgress {
    public int cols;
    public int tabHeight;
    public int tabWidth;
    public int rows;
    public ArrayList<Integer> pieceOrder;
    public int countRight;
    public boolean finished;

    public GameProgress() {
        pieceOrder = new ArrayList<>();
    }
}
