/*
 * Loads the scaled image into the game's image view and builds the puzzle pieces from it. It then
 * records one zero per piece in storage.pieceOrder and pieceFlags, and adds the pieces to the
 * scroll pool in a shuffled order, each with a margin, a tag and a touch listener. Last, it
 * installs a drag listener on the game layout. All work reads and writes fields of the GameField
 * passed in, so that screen must have imageView, storage and settings set before run is called.
 */
package app.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.puzzlegame.GameField;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;

// Создает фрагменты, перемешивает их и раскладывает в пуле фрагментов
public final class PieceInitializer implements Runnable {

    public final GameField game;

    public PieceInitializer(GameField game) {
        this.game = game;
    }

    @Override
    public final void run() {
        String assetName = game.assetName;
        ImageView imageView = game.imageView;
        // An unset imageView throws the uninitialized-property exception before any image is
        // loaded; storage and settings are guarded the same way further down.
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageView");
            throw null;
        }

        GameField.loadScaledImage(game, assetName, imageView);
        Context context = game.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
        GameProgress storage = game.storage;
        if (storage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("storage");
            throw null;
        }
        game.pieces = new PieceBuilder(
                context, GameField.getImageView(game), game.getIntent().getIntExtra("pos", 0),
                game.complexity, storage
        ).createPieces();

        int j;
        int size;
        // The zero entries are appended to whatever pieceOrder and pieceFlags already hold, one
        // per built piece.
        size = game.pieces.size();
        for (j = 0; j < size; ++j) {
            GameField.getStorage(game).pieceOrder.add(0);
            game.pieceFlags.add(0);
        }

        // pieceIds receives 0 to n-1, the indices into pieces; shuffling them fixes the order in
        // which pieces are appended to the pool.
        size = game.pieces.size();
        for (j = 0; j < size; ++j) {
            game.pieceIds.add(j);
        }

        Collections.shuffle(game.pieceIds);

        for (Integer id : game.pieceIds) {
            Intrinsics.checkNotNullExpressionValue(id, "i");
            // Each id is an index into pieces, so the list of ids selects every piece exactly
            // once, in shuffled order.
            PuzzlePiece p = game.pieces.get(id);
            Intrinsics.checkNotNullExpressionValue(p, "pieces[i]");
            GameField.getScrollLayout(game).addView(p);
            // Example: offsetX 30 gives -15 + 10 = -5, a small negative margin. An offset of 0
            // falls back to a third of storage.tabWidth, or of tabHeight for Y.
            int xOff = -(p.getOffsetX()) / 2;
            // Division truncates toward zero: offsetX 7 gives -3 + 2 = -1.
            int xMargin = xOff + p.getOffsetX() / 3;
            int yOff = -(p.getOffsetY()) / 2;
            int yMargin = yOff + p.getOffsetY() / 3;
            if (p.getOffsetY() == 0) {
                yMargin = GameField.getStorage(game).tabHeight / 3;
            }

            if (p.getOffsetX() == 0) {
                xMargin = GameField.getStorage(game).tabWidth / 3;
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            params.setMargins(xMargin, yMargin, 0, 0);
            p.setLayoutParams(params);
            // The tag is the piece's index in pieces, so a tag of "3" maps back to pieces.get(3)
            // wherever the piece sits in the pool.
            p.setTag(String.valueOf(id.intValue()));
            p.setOnTouchListener(game.new PieceTouchListener());
        }

        RelativeLayout layout = GameField.getLayout(game);
        RelativeLayout dragLayout = GameField.getLayout(game);

        Context dragContext = game.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(dragContext, "applicationContext");
        SharedPreferences settings = game.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        PieceDragListener snapDragListener = new PieceDragListener(
                dragLayout, dragContext, game.pieces, game,
                settings, game.getIntent().getIntExtra("pos", 0),
                GameField.getLayout(game).getHeight(),
                GameField.getLayout(game).getWidth(),
                GameField.getImageView(game), GameField.getStorage(game),
                game.assetName, game.complexity
        );
        // The drag listener is set only after every piece exists, because it is handed the full
        // pieces list and the layout's height and width as they are now.
        layout.setOnDragListener(snapDragListener);
    }
}
