/*
 * Builds the puzzle pieces for a GameField and restores each one's saved state from the settings
 * preferences, reading keys formed as keyPrefix + "_" + slot + a suffix. For each of rows * cols
 * slots, pieceIds picks the piece; a saved "inScroll" flag puts it in the scroll layout, otherwise
 * it goes on the board layout at its saved margins with a board touch listener. Saved coordinates,
 * offsets, movability and size then overwrite the built values, and a posted task records each
 * piece's bottom edge in storage.pieceOrder. Movable board pieces are then raised to the front,
 * and the board layout gets a PieceDragListener.
 */
package app.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.puzzlegame.GameField;

import java.util.ArrayList;

public final class PieceLayoutRunnable implements Runnable {

    @Override
    public final void run() {
        GameField field = this.gameField;
        String assetName = field.assetName;
        ImageView imageView = field.imageView;
        // The scaled image is loaded into the field's image view before that view is passed to
        // PieceBuilder.
        GameField.loadScaledImage(field, assetName, imageView);
        GameField target = this.gameField;
        Context applicationContext = target.getApplicationContext();
        ImageView scaledView = GameField.getImageView(this.gameField);
        // Falls back to 0 when the launching intent has no "pos" extra.
        int pos = this.gameField.getIntent().getIntExtra("pos", 0);
        GameField source = this.gameField;
        int complexity = source.complexity;
        GameProgress storage = source.storage;
        // Replaces the field's piece list, which every later step reads.
        target.pieces = (new PieceBuilder(applicationContext, scaledView, pos, complexity, storage)).createPieces();
        int size = this.gameField.pieces.size();
        // Adds one 0 slot per piece so the posted task can later set(index, bottom) without going
        // out of range.
        for (int i = 0; i < size; i++) {
            GameField.getStorage(this.gameField).pieceOrder.add(Integer.valueOf(0));
        }
        // rows * cols pieces are handled, e.g. 4 * 3 = 12. pieces and pieceIds must hold at
        // least that many, or get(i) throws.
        int count = GameField.getStorage(this.gameField).rows * GameField.getStorage(this.gameField).cols;
        for (int i = 0; i < count; i++) {
            GameField current = this.gameField;
            ArrayList<PuzzlePiece> list = current.pieces;
            // Slot i maps through pieceIds to a piece, so saved keys follow the slot, not the
            // piece's index in the list.
            int id = current.pieceIds.get(i);
            final PuzzlePiece piece = list.get(id);
            ViewGroup.MarginLayoutParams params;
            // This key has no space before its suffix, e.g. prefix P and slot 3 give
            // "P_3inScroll", unlike the " top" style keys below.
            if (GameField.getSettings(this.gameField).getBoolean(this.keyPrefix + "_" + String.valueOf(i) + "inScroll", false)) {
                piece.setInScroll(true);
                piece.setTag(String.valueOf(i));
                GameField.getScrollLayout(this.gameField).addView(piece);
                GameField owner = this.gameField;
                // Scroll pieces get GameField's own inner touch listener, not the app.puzzle one
                // used on the board.
                piece.setOnTouchListener(owner.new PieceTouchListener());
                // With offsetX 30: -30 / 2 = -15 and 30 / 3 = 10, so leftMargin is -5; integer
                // division drops remainders.
                int halfOffsetX = -piece.getOffsetX() / 2;
                int leftMargin = piece.getOffsetX() / 3 + halfOffsetX;
                int halfOffsetY = -piece.getOffsetY() / 2;
                int topMargin = piece.getOffsetY() / 3 + halfOffsetY;
                // A zero offset would give margin 0, so a third of the stored tab is used instead.
                if (piece.getOffsetY() == 0) {
                    topMargin = GameField.getStorage(this.gameField).tabHeight / 3;
                }
                if (piece.getOffsetX() == 0) {
                    leftMargin = GameField.getStorage(this.gameField).tabWidth / 3;
                }
                // LinearLayout params here and RelativeLayout params on the board, one type per
                // branch.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params = linearParams;
                linearParams.setMargins(leftMargin, topMargin, 0, 0);
            } else {
                RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                piece.setInScroll(false);
                GameField.getLayout(this.gameField).addView(piece);
                // Unsaved margins default to 0, which puts the piece at the board's top-left
                // corner.
                relativeParams.topMargin = GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " top", 0);
                relativeParams.leftMargin = GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " left", 0);
                Context pieceContext = this.gameField.getApplicationContext();
                GameField owner = this.gameField;
                ArrayList<PuzzlePiece> pieceList = owner.pieces;
                SharedPreferences preferences = owner.getSharedPreferences("settings", Context.MODE_PRIVATE);
                int piecePos = this.gameField.getIntent().getIntExtra("pos", 0);
                // Height and width are read now and passed as ints, so the listener keeps these
                // values even if the layout later resizes.
                int layoutHeight = GameField.getLayout(this.gameField).getHeight();
                int layoutWidth = GameField.getLayout(this.gameField).getWidth();
                ImageView pieceImage = GameField.getImageView(this.gameField);
                GameProgress pieceStorage = GameField.getStorage(this.gameField);
                String name = this.keyPrefix;
                int pieceComplexity = this.gameField.complexity;
                piece.setOnTouchListener(new PieceTouchListener(pieceContext, pieceList, owner, preferences, piecePos,
                        layoutHeight, layoutWidth, pieceImage, pieceStorage, name, pieceComplexity));
                params = relativeParams;
            }
            // Assigned after addView, replacing the params the piece was added with.
            piece.setLayoutParams(params);
            // Each saved value falls back to the piece's current value, so a missing key keeps
            // what PieceBuilder set.
            piece.setXCoord(GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " xCoord", piece.getXCoord()));
            piece.setYCoord(GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " yCoord", piece.getYCoord()));
            piece.setXCoordSec(GameField.getSettings(this.gameField)
                    .getInt(this.keyPrefix + "_" + String.valueOf(i) + " xCoordSec", piece.getXCoordSec()));
            piece.setYCoordSec(GameField.getSettings(this.gameField)
                    .getInt(this.keyPrefix + "_" + String.valueOf(i) + " yCoordSec", piece.getYCoordSec()));
            piece.setOffsetX(GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " offsetX", piece.getOffsetX()));
            piece.setOffsetY(GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " offsetY", piece.getOffsetY()));
            piece.setCanMove(GameField.getSettings(this.gameField)
                    .getBoolean(this.keyPrefix + "_" + String.valueOf(i) + " canMove", piece.getCanMove()));
            // The fallbacks here are the view's getHeight and getWidth at this moment.
            piece.setPieceHeight(GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " height", piece.getHeight()));
            piece.setPieceWidth(GameField.getSettings(this.gameField).getInt(this.keyPrefix + "_" + String.valueOf(i) + " width", piece.getWidth()));
            // Record the piece's bottom edge once it has been laid out.
            piece.post(new Runnable() {
                @Override
                public final void run() {
                    // indexOf finds the piece's list position, which matches a slot filled with 0
                    // earlier.
                    GameField.getStorage(PieceLayoutRunnable.this.gameField).pieceOrder
                            .set(PieceLayoutRunnable.this.gameField.pieces.indexOf(piece), piece.getBottom());
                }
            });
        }
        // Goes by list index, not pieceIds; raising only movable board pieces leaves fixed ones
        // beneath them.
        int total = GameField.getStorage(this.gameField).rows * GameField.getStorage(this.gameField).cols;
        for (int i = 0; i < total; i++) {
            if (this.gameField.pieces.get(i).getCanMove() && !this.gameField.pieces.get(i).getInScroll()) {
                this.gameField.pieces.get(i).bringToFront();
            }
        }
        // One drag listener serves the whole board, with the board size read at this point.
        RelativeLayout layout = GameField.getLayout(this.gameField);
        RelativeLayout dragLayout = GameField.getLayout(this.gameField);
        Context dragContext = this.gameField.getApplicationContext();
        GameField dragOwner = this.gameField;
        ArrayList<PuzzlePiece> dragPieces = dragOwner.pieces;
        SharedPreferences settings = dragOwner.settings;
        int dragPos = dragOwner.getIntent().getIntExtra("pos", 0);
        int dragHeight = GameField.getLayout(this.gameField).getHeight();
        int dragWidth = GameField.getLayout(this.gameField).getWidth();
        ImageView dragImage = GameField.getImageView(this.gameField);
        GameProgress dragStorage = GameField.getStorage(this.gameField);
        GameField listenerField = this.gameField;
        String dragAssetName = listenerField.assetName;
        int dragComplexity = listenerField.complexity;
        layout.setOnDragListener(new PieceDragListener(dragLayout, dragContext, dragPieces, dragOwner, settings, dragPos,
                dragHeight, dragWidth, dragImage, dragStorage, dragAssetName, dragComplexity));
    }

    /**
     * keyPrefix sets the namespace for every settings key read in run.
     */
    public PieceLayoutRunnable(GameField gameField, String keyPrefix) {
        super();
        this.gameField = gameField;
        this.keyPrefix = keyPrefix;
    }

    public final GameField gameField;
    public final String keyPrefix;
}
