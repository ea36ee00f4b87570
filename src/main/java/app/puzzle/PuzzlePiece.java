/*
 * An image view that also carries one puzzle piece's state: its pos, tab offsets, size, two
 * coordinate pairs, and flags for being in the scroll strip and being movable. The fields are
 * public and also have getters and setters that only read or write them.
 */
package app.puzzle;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public final class PuzzlePiece extends AppCompatImageView {

    /**
     * Copied from the old piece when PieceArranger rebuilds the set.
     */
    public int pos;

    /**
     * Tab offsets; PieceArranger subtracts them from board-relative coordinates and takes the last
     * piece's values as the stored tab sizes.
     */
    public int offsetX;

    public int offsetY;

    public int pieceWidth;

    public int pieceHeight;

    /**
     * xCoord/yCoord are layout positions used as margins for fixed pieces; the Sec pair is
     * relative to the board image's corner, and PieceArranger recomputes xCoord/yCoord from it.
     */
    public int xCoord;
    public int yCoord;
    public int xCoordSec;
    public int yCoordSec;

    /**
     * Both flags start true, so a new piece counts as in the scroll strip and movable until set
     * otherwise.
     */
    public boolean inScroll = true;

    public boolean canMove = true;

    public PuzzlePiece(Context context) {
        super(context);
    }

    public final boolean getCanMove() {
        return this.canMove;
    }

    public final boolean getInScroll() {
        return this.inScroll;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final int getPieceHeight() {
        return this.pieceHeight;
    }

    public final int getPieceWidth() {
        return this.pieceWidth;
    }

    public final int getPos() {
        return this.pos;
    }

    public final int getXCoord() {
        return this.xCoord;
    }

    public final int getXCoordSec() {
        return this.xCoordSec;
    }

    public final int getYCoord() {
        return this.yCoord;
    }

    public final int getYCoordSec() {
        return this.yCoordSec;
    }

    public final void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public final void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final void setPieceHeight(int pieceHeight) {
        this.pieceHeight = pieceHeight;
    }

    public final void setPieceWidth(int pieceWidth) {
        this.pieceWidth = pieceWidth;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }

    public final void setXCoord(int xCoord) {
        this.xCoord = xCoord;
    }

    public final void setXCoordSec(int xCoordSec) {
        this.xCoordSec = xCoordSec;
    }

    public final void setYCoord(int yCoord) {
        this.yCoord = yCoord;
    }

    public final void setYCoordSec(int yCoordSec) {
        this.yCoordSec = yCoordSec;
    }
}
