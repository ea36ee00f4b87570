package app.puzzle;

import java.util.ArrayList;

/**
 * Mutable game state. Only pieceOrder is initialised, to an empty list.
 */
public final class GameProgress {
    public int score;
    public int stars;
    public int hints;
    public int moves;
    public ArrayList<Integer> pieceOrder;
    public int index;
    public boolean locked;

    public GameProgress() {
        pieceOrder = new ArrayList<>();
    }
}
