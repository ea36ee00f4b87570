/*
 * Once an ad loads, checks whether the board image has moved and rebinds the puzzle pieces to
 * match. A delayed task compares the board image's current left/top with the position stored in
 * GameField.imageLeft/imageTop. If they match, the existing pieces keep their views and only get
 * fresh touch or drag listeners and adjusted margins. If not, PieceBuilder makes a new set that
 * inherits each old piece's state and replaces the old views in the board layout or the scroll
 * strip, and GameField is switched to that set through useNewPieces and newPieces.
 */
package app.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.puzzlegame.GameField;
import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ad listener whose only override is onAdLoaded; it keeps the GameField whose pieces it rearranges
 * and touches no ad state itself.
 */
public final class PieceArranger extends AdListener {
    public final GameField gameField;

    @Override
    public void onAdLoaded() {
        // The initialized flag is cleared before scheduling, so only the first load after
        // GameField sets it triggers a rearrangement; later ad loads do nothing until the flag is
        // set true again.
        if (this.gameField.initialized) {
            this.gameField.initialized = false;
            // The work is posted with a 1 ms delay to the calling thread's looper, so it runs in a
            // later message rather than inside the ad callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    int shiftX;
                    int shiftY;
                    GameField gameField = PieceArranger.this.gameField;
                    // The copies record where the image sits now, while imageLeft and imageTop
                    // hold the earlier position they are compared against.
                    gameField.imageLeftCopy = GameField.getImageView(gameField).getLeft();
                    gameField.imageTopCopy = GameField.getImageView(gameField).getTop();
                    // The board image kept its position: re-attach listeners to the current pieces
                    if (gameField.imageLeft == gameField.imageLeftCopy && gameField.imageTop == gameField.imageTopCopy) {
                        Iterator<PuzzlePiece> it = gameField.pieces.iterator();
                        while (it.hasNext()) {
                            PuzzlePiece mPiece = it.next();
                            // Each piece still in the scroll strip re-installs a board drag
                            // listener built from the same arguments over the current pieces list;
                            // setting it again replaces the previous one.
                            if (mPiece.getInScroll()) {
                                RelativeLayout layout = GameField.getLayout(gameField);
                                RelativeLayout targetLayout = GameField.getLayout(gameField);
                                Context applicationContext = gameField.getApplicationContext();
                                ArrayList<PuzzlePiece> pieces = gameField.pieces;
                                SharedPreferences preferences = gameField.settings;
                                // The "pos" intent extra defaults to 0 when absent.
                                int intExtra = gameField.getIntent().getIntExtra("pos", 0);
                                int height = GameField.getLayout(gameField).getHeight();
                                int width = GameField.getLayout(gameField).getWidth();
                                ImageView imageView = GameField.getImageView(gameField);
                                GameProgress storage = GameField.getStorage(gameField);
                                layout.setOnDragListener(new PieceDragListener(targetLayout, applicationContext, pieces, gameField,
                                        preferences, intExtra, height, width, imageView, storage,
                                        gameField.assetName, gameField.complexity));
                            } else {
                                Context applicationContext = gameField.getApplicationContext();
                                ArrayList<PuzzlePiece> pieces = gameField.pieces;
                                // Unlike the drag-listener branch, this reads the "settings"
                                // preferences directly instead of using GameField.settings.
                                SharedPreferences settings = gameField.getSharedPreferences("settings", Context.MODE_PRIVATE);
                                int intExtra = gameField.getIntent().getIntExtra("pos", 0);
                                int height = GameField.getLayout(gameField).getHeight();
                                int width = GameField.getLayout(gameField).getWidth();
                                ImageView imageView = GameField.getImageView(gameField);
                                GameProgress storage = GameField.getStorage(gameField);
                                String assetName = gameField.assetName;
                                int complexity = gameField.complexity;
                                mPiece.setOnTouchListener(new PieceTouchListener(applicationContext, pieces, gameField,
                                        settings, intExtra, height, width, imageView, storage, assetName, complexity));
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                );
                                // A movable board piece is pushed up only when its stored order
                                // value, measured from the toolbar's bottom, would pass the ad
                                // view's top. Example: toolbar bottom 100, order 500, ad top 550
                                // gives 600 > 550, so shiftY is 50 and the top margin drops by 50;
                                // with order 400, 500 is not above 550 and shiftY stays 0.
                                if (mPiece.getCanMove()) {
                                    // pieceOrder is indexed by the piece's position in
                                    // gameField.pieces, so that list and pieceOrder must stay
                                    // aligned.
                                    int order = GameField.getStorage(gameField).pieceOrder.get(gameField.pieces.indexOf(mPiece));
                                    if (GameField.getToolbar(gameField).getBottom() + order > GameField.getAdView(gameField).getTop()) {
                                        int orderValue = GameField.getStorage(gameField).pieceOrder.get(gameField.pieces.indexOf(mPiece));
                                        shiftY = GameField.getToolbar(gameField).getBottom() + orderValue - GameField.getAdView(gameField).getTop();
                                    } else {
                                        shiftY = 0;
                                    }
                                    shiftX = 0;
                                } else {
                                    // Fixed pieces shift by the difference between the stored and
                                    // the current image position.
                                    shiftX = gameField.imageLeft - gameField.imageLeftCopy;
                                    shiftY = gameField.imageTop - gameField.imageTopCopy;
                                }
                                // Margins come from the view's current left/top minus the shift,
                                // so a positive shift moves the piece left or up.
                                layoutParams.setMargins(mPiece.getLeft() - shiftX, mPiece.getTop() - shiftY, 0, 0);
                                mPiece.setLayoutParams(layoutParams);
                            }
                            // The layout position is rebuilt from the board's current corner plus
                            // the piece's board-relative coordinate, less its tab offset: image
                            // left 40, xCoordSec 120 and offsetX 15 give xCoord 145. This runs for
                            // in-scroll pieces too.
                            mPiece.setXCoord(GameField.getImageView(gameField).getLeft() + mPiece.getXCoordSec() - mPiece.getOffsetX());
                            mPiece.setYCoord(GameField.getImageView(gameField).getTop() + mPiece.getYCoordSec() - mPiece.getOffsetY());
                        }
                        return;
                    }
                    // The board moved: rebuild the pieces and carry over the state of the old ones
                    gameField.useNewPieces = true;
                    Context builderContext = gameField.getApplicationContext();
                    PieceBuilder pieceBuilder = new PieceBuilder(builderContext, GameField.getImageView(gameField),
                            gameField.getIntent().getIntExtra("pos", 0),
                            gameField.complexity, gameField.storage);
                    gameField.newPieces = pieceBuilder.createPieces();
                    ArrayList<PuzzlePiece> newPieces = gameField.newPieces;
                    GameProgress heightStorage = GameField.getStorage(gameField);
                    newPieces.get(newPieces.size() - 1).getPieceHeight();
                    newPieces.get(newPieces.size() - 1).getOffsetY();
                    // A null storage throws NullPointerException here, before the tab sizes below
                    // are written; the getter calls above discard their results.
                    if (heightStorage == null) {
                        throw new NullPointerException();
                    }
                    GameProgress widthStorage = GameField.getStorage(gameField);
                    newPieces.get(newPieces.size() - 1).getPieceWidth();
                    newPieces.get(newPieces.size() - 1).getOffsetX();
                    if (widthStorage == null) {
                        throw new NullPointerException();
                    }
                    // The last new piece's offsets become the stored tab sizes, which the scroll
                    // branch below falls back on when a piece's own offset is zero. An empty
                    // newPieces list would throw at these get calls.
                    GameField.getStorage(gameField).tabWidth = newPieces.get(newPieces.size() - 1).getOffsetX();
                    GameField.getStorage(gameField).tabHeight = newPieces.get(newPieces.size() - 1).getOffsetY();
                    int size = gameField.newPieces.size();
                    // pieceIds maps each loop index to a piece index used in both lists, so it
                    // needs at least size entries, each valid in pieces and in newPieces. The old
                    // piece's flags and pos are copied before the case is chosen, so the branches
                    // test the inherited state.
                    for (int index = 0; index < size; index++) {
                        PuzzlePiece newPiece = gameField.newPieces.get(gameField.pieceIds.get(index));
                        PuzzlePiece oldPiece = gameField.pieces.get(gameField.pieceIds.get(index));
                        newPiece.setCanMove(oldPiece.getCanMove());
                        newPiece.setInScroll(oldPiece.getInScroll());
                        newPiece.setPos(oldPiece.getPos());
                        // Fixed pieces go into the board layout at their stored xCoord/yCoord; the
                        // new view is added before the old one is removed.
                        if (!newPiece.getCanMove()) {
                            GameField.getLayout(gameField).addView(newPiece);
                            GameField.getLayout(gameField).removeView(oldPiece);
                            Context applicationContext = gameField.getApplicationContext();
                            ArrayList<PuzzlePiece> pieces = gameField.newPieces;
                            SharedPreferences sharedPreferences = gameField.getSharedPreferences("settings", Context.MODE_PRIVATE);
                            int intExtra = gameField.getIntent().getIntExtra("pos", 0);
                            int height = GameField.getLayout(gameField).getHeight();
                            int width = GameField.getLayout(gameField).getWidth();
                            ImageView imageView = GameField.getImageView(gameField);
                            GameProgress storage = GameField.getStorage(gameField);
                            // Touch listeners for board pieces are built over newPieces so they
                            // work on the replacement set.
                            newPiece.setOnTouchListener(new PieceTouchListener(applicationContext, pieces, gameField,
                                    sharedPreferences, intExtra, height, width, imageView, storage,
                                    gameField.assetName, gameField.complexity));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.leftMargin = newPiece.getXCoord();
                            layoutParams.topMargin = newPiece.getYCoord();
                            newPiece.setLayoutParams(layoutParams);
                        } else if (newPiece.getInScroll()) {
                            GameField.getScrollLayout(gameField).addView(newPiece);
                            GameField.getScrollLayout(gameField).removeView(oldPiece);
                            // Scroll margins are -offset/2 + offset/3 with integer division
                            // truncating toward zero: offsetY 20 gives -10 + 6 = -4, offsetX 30
                            // gives -15 + 10 = -5.
                            int halfOffsetX = (-newPiece.getOffsetX()) / 2;
                            int marginLeft = halfOffsetX + (newPiece.getOffsetX() / 3);
                            int halfOffsetY = (-newPiece.getOffsetY()) / 2;
                            int marginTop = halfOffsetY + (newPiece.getOffsetY() / 3);
                            // A zero offset would give a zero margin, so the stored progress value
                            // is used instead. Example: tabHeight 30 gives a top margin of
                            // 10.
                            if (newPiece.getOffsetY() == 0) {
                                marginTop = GameField.getStorage(gameField).tabHeight / 3;
                            }
                            if (newPiece.getOffsetX() == 0) {
                                marginLeft = GameField.getStorage(gameField).tabWidth / 3;
                            }
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                            newPiece.setLayoutParams(layoutParams);
                            // The tag holds the loop index as a string, and the touch listener
                            // here is GameField's own inner PieceTouchListener, not the board
                            // listener class used in the other branches.
                            newPiece.setTag(String.valueOf(index));
                            newPiece.setOnTouchListener(gameField.new PieceTouchListener());
                        } else if (newPiece.getCanMove() && !newPiece.getInScroll()) {
                            GameField.getLayout(gameField).addView(newPiece);
                            Context applicationContext = gameField.getApplicationContext();
                            ArrayList<PuzzlePiece> pieces = gameField.newPieces;
                            SharedPreferences sharedPreferences = gameField.getSharedPreferences("settings", Context.MODE_PRIVATE);
                            int intExtra = gameField.getIntent().getIntExtra("pos", 0);
                            int height = GameField.getLayout(gameField).getHeight();
                            int width = GameField.getLayout(gameField).getWidth();
                            ImageView imageView = GameField.getImageView(gameField);
                            GameProgress storage = GameField.getStorage(gameField);
                            newPiece.setOnTouchListener(new PieceTouchListener(applicationContext, pieces, gameField,
                                    sharedPreferences, intExtra, height, width, imageView, storage,
                                    gameField.assetName, gameField.complexity));
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );
                            layoutParams.leftMargin = oldPiece.getLeft();
                            layoutParams.topMargin = oldPiece.getTop();
                            newPiece.setLayoutParams(layoutParams);
                            GameField.getLayout(gameField).removeView(oldPiece);
                        }
                    }
                    // Movable board pieces are raised above the fixed ones added earlier, in
                    // newPieces order, so the last such piece in the list ends up on top.
                    Iterator<PuzzlePiece> it = gameField.newPieces.iterator();
                    while (it.hasNext()) {
                        PuzzlePiece mPiece = it.next();
                        if (mPiece.getCanMove() && !mPiece.getInScroll()) {
                            mPiece.bringToFront();
                        }
                    }
                    // The board layout's drag listener is replaced with one over newPieces, so
                    // drags are resolved against the new set.
                    RelativeLayout layout = GameField.getLayout(gameField);
                    RelativeLayout targetLayout = GameField.getLayout(gameField);
                    Context applicationContext = gameField.getApplicationContext();
                    ArrayList<PuzzlePiece> pieces = gameField.newPieces;
                    SharedPreferences settings = gameField.settings;
                    int intExtra = gameField.getIntent().getIntExtra("pos", 0);
                    int height = GameField.getLayout(gameField).getHeight();
                    int width = GameField.getLayout(gameField).getWidth();
                    ImageView imageView = GameField.getImageView(gameField);
                    GameProgress storage = GameField.getStorage(gameField);
                    layout.setOnDragListener(new PieceDragListener(targetLayout, applicationContext, pieces, gameField,
                            settings, intExtra, height, width, imageView, storage,
                            gameField.assetName, gameField.complexity));
                }
            }, 1L);
        }
    }

    /**
     * The GameField is kept for the deferred task, which reads and writes its fields directly.
     */
    public PieceArranger(GameField gameField) {
        this.gameField = gameField;
    }
}
