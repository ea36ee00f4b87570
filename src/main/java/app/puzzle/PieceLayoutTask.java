/*
 * Waits for an ad to finish loading, then, once per shared flag, defers a task that places the
 * puzzle pieces again around the image view. The task compares the image view's current left and
 * top with the position stored on the game. If they match, the existing pieces get fresh touch or
 * drag listeners and recomputed coordinates. If not, a new piece set is built for the current
 * image, each old piece's state and position carries over to its replacement, and the old views
 * are swapped out. All shared state lives on the GameField: pieces, newPieces, pieceIds, storage
 * and the saved image coordinates.
 */
package app.puzzle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.puzzlegame.GameField;
import com.google.android.gms.ads.AdListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

// Позиционирует фрагменты на игровом поле
public final class PieceLayoutTask extends AdListener {

    /**
     * Screen whose views, piece lists and stored progress the deferred task reads and replaces.
     */
    public final GameField game;
    /**
     * Shared one-shot flag: placement runs only while it is true, and the first load clears it, so
     * later loads on any listener holding the same reference do nothing.
     */
    public final Ref.BooleanRef state;

    public PieceLayoutTask(GameField game, Ref.BooleanRef state) {
        this.game = game;
        this.state = state;
    }

    @Override
    public void onAdLoaded() {
        if (this.state.element) {
            // Размещение выполняется только один раз
            this.state.element = false;
            // The placement is posted to a new Handler on the calling thread's looper with a 1 ms
            // delay, so view positions are read when that message runs, not at the moment the ad
            // reports it loaded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Получаем координаты картинки
                    game.imageLeftCopy = GameField.getImageView(game).getLeft();
                    game.imageTopCopy = GameField.getImageView(game).getTop();
                    // imageLeft and imageTop hold the earlier image position; when they match the
                    // positions just read, the existing pieces are kept, otherwise the whole set
                    // is rebuilt in the else branch.
                    if (game.imageLeft == game.imageLeftCopy && game.imageTop == game.imageTopCopy) {
                        // Координаты не изменились. Можно размещать фрагменты
                        for (PuzzlePiece piece : game.pieces) {
                            // Each in-scroll piece builds a new PieceDragListener and sets it on
                            // the layout, replacing the previous one, so the layout ends with a
                            // single listener built from the current pieces list and sizes.
                            if (piece.getInScroll()) {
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
                                layout.setOnDragListener(snapDragListener);
                            } else {
                                // A piece on the field gets its own PieceTouchListener over
                                // pieces, sized by the layout's current height and width.
                                Context touchContext = game.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(touchContext, "applicationContext");
                                // The touch listener gets the preferences named "settings" fetched
                                // here, while the drag listeners get game.settings.
                                SharedPreferences preferences =
                                        game.getSharedPreferences("settings", Context.MODE_PRIVATE);
                                Intrinsics.checkNotNullExpressionValue(preferences,
                                        "getSharedPreferences(\"se\u2026s\", Context.MODE_PRIVATE)");
                                PieceTouchListener touchListener = new PieceTouchListener(touchContext, game.pieces,
                                        game,
                                        preferences,
                                        game.getIntent().getIntExtra("pos", 0),
                                        GameField.getLayout(game).getHeight(),
                                        GameField.getLayout(game).getWidth(),
                                        GameField.getImageView(game), GameField.getStorage(game),
                                        game.assetName, game.complexity
                                );
                                piece.setOnTouchListener(touchListener);
                                int leftDiff;
                                int topDiff;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                );
                                // Inside this branch imageLeft equals imageLeftCopy and imageTop
                                // equals imageTopCopy, so for a fixed piece both differences are 0
                                // and its margins equal its current left and top.
                                if (!piece.getCanMove()) {
                                    // Разница расположений картинки в сеансе и восстановленное
                                    leftDiff = game.imageLeft - game.imageLeftCopy;
                                    topDiff = game.imageTop - game.imageTopCopy;
                                } else {
                                    leftDiff = 0;
                                    // For a movable field piece, top is the value stored in
                                    // pieceOrder at the piece's index in pieces. If top plus the
                                    // toolbar's bottom passes the ad view's top, topDiff is that
                                    // excess: top 500, toolbar bottom 100 and ad top 550 give
                                    // topDiff 50, so the piece is placed 50 px above its current
                                    // top. Otherwise topDiff stays 0.
                                    int top = GameField.getStorage(game).pieceOrder
                                            .get(game.pieces.indexOf(piece));
                                    // если фрагмент начинает перекрывать но выходить за пределы окна с кнопками
                                    if (top + GameField.getToolbar(game).getBottom() > GameField.getAdView(game).getTop())
                                    {
                                        // рассчитываем на какую величину фрагмент выходит за пределы видимости
                                        topDiff = top + GameField.getToolbar(game).getBottom() -
                                                GameField.getAdView(game).getTop();
                                    } else {
                                        topDiff = 0;
                                    }
                                }

                                // Left is never shifted for movable pieces; only an overlap with
                                // the ad view moves them, and only upward.
                                params.setMargins(
                                        piece.getLeft() - leftDiff, piece.getTop() - topDiff, 0, 0
                                );
                                piece.setLayoutParams(params);
                            }
                            // Пересчитываем координаты фрагмента относительно картинки
                            piece.setXCoord(GameField.getImageView(game).getLeft() +
                                    piece.getXCoordSec() - piece.getOffsetX());
                            // Both coordinates are recomputed for every piece, in-scroll ones too:
                            // xCoord is image left plus xCoordSec minus offsetX, so image left 40,
                            // xCoordSec 120 and offsetX 20 give 140; yCoord uses top, yCoordSec
                            // and offsetY the same way.
                            piece.setYCoord(GameField.getImageView(game).getTop() +
                                    piece.getYCoordSec() - piece.getOffsetY());
                        }
                    } else {
                        // Marks that the piece set is being replaced by newPieces, built below.
                        game.useNewPieces = true;
                        Context currentContext = game.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(currentContext, "applicationContext");
                        GameProgress storage = game.storage;
                        if (storage == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("storage");
                            throw null;
                        }
                        // The new set is built from the image view as it is now. The loop below
                        // reads newPieces and pieces with the same id from pieceIds, so pieceIds
                        // needs at least newPieces.size() entries and every id must be valid in
                        // both lists; newPieces must also be non-empty for its last element to be
                        // read.
                        game.newPieces = new PieceBuilder(
                                currentContext, GameField.getImageView(game),
                                game.getIntent().getIntExtra("pos", 0),
                                game.complexity, storage
                        ).createPieces();
                        GameProgress heightStorage = GameField.getStorage(game);
                        game.newPieces.get(game.newPieces.size() - 1).getPieceHeight();
                        game.newPieces.get(game.newPieces.size() - 1).getOffsetY();
                        if (heightStorage == null) {
                            throw null;
                        }
                        GameProgress widthStorage = GameField.getStorage(game);
                        game.newPieces.get(game.newPieces.size() - 1).getPieceWidth();
                        game.newPieces.get(game.newPieces.size() - 1).getOffsetX();
                        if (widthStorage == null) {
                            throw null;
                        }
                        // tabWidth/tabHeight take the last new piece's offsetX/offsetY. They must
                        // be set before the loop, which uses them as the scroll-pool margin for
                        // pieces whose own offset is 0.
                        GameField.getStorage(game).tabWidth = game.newPieces.get(
                                game.newPieces.size() - 1
                        ).getOffsetX();
                        GameField.getStorage(game).tabHeight = game.newPieces.get(
                                game.newPieces.size() - 1
                        ).getOffsetY();
                        // The loop follows pieceIds, the shuffled order from the first placement,
                        // so pool pieces are appended to the scroll layout again in that same
                        // order.
                        int size = game.newPieces.size();
                        for (int i = 0; i < size; i++) {
                            // Переносим данные из старых фрагментов пазла
                            Integer newId = game.pieceIds.get(i);
                            Intrinsics.checkNotNullExpressionValue(newId, "id[i]");
                            PuzzlePiece piece = game.newPieces.get(newId);
                            Intrinsics.checkNotNullExpressionValue(piece, "new_pieces[id[i]]");
                            Integer currentId = game.pieceIds.get(i);
                            Intrinsics.checkNotNullExpressionValue(currentId, "id[i]");
                            PuzzlePiece currentPiece = game.pieces.get(currentId);
                            Intrinsics.checkNotNullExpressionValue(currentPiece, "pieces[id[i]]");
                            // Only canMove, inScroll and pos carry over; offsets, sizes and
                            // xCoord/yCoord come from the new build.
                            piece.setCanMove(currentPiece.getCanMove());
                            piece.setInScroll(currentPiece.getInScroll());
                            piece.setPos(currentPiece.getPos());
                            // The three branches cover every combination: not movable, movable in
                            // the pool, and movable on the field.
                            if (!piece.getCanMove()) {
                                // Фрагмент стоит на месте
                                GameField.getLayout(game).addView(piece);
                                // The new view is added before the old one is removed; a fixed
                                // piece is then placed at the xCoord and yCoord of its new build,
                                // not at the old view's position.
                                GameField.getLayout(game).removeView(currentPiece);
                                Context pieceContext = game.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(pieceContext, "applicationContext");
                                SharedPreferences preferences =
                                        game.getSharedPreferences("settings", Context.MODE_PRIVATE);
                                Intrinsics.checkNotNullExpressionValue(preferences,
                                        "getSharedPreferences(\"se\u2026s\", Context.MODE_PRIVATE)");
                                piece.setOnTouchListener(
                                        new PieceTouchListener(
                                                pieceContext,
                                                game.newPieces, game,
                                                preferences,
                                                game.getIntent().getIntExtra("pos", 0),
                                                GameField.getLayout(game).getHeight(),
                                                GameField.getLayout(game).getWidth(),
                                                GameField.getImageView(game), GameField.getStorage(game),
                                                game.assetName, game.complexity
                                        )
                                );
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                );
                                // Устанавливаем координаты правильно
                                params.leftMargin = piece.getXCoord();
                                params.topMargin = piece.getYCoord();
                                piece.setLayoutParams(params);
                            } else if (piece.getInScroll()) {
                                // Фрагмент в пуле возможных фрагментов
                                GameField.getScrollLayout(game).addView(piece);
                                // Pool margins repeat the formula of the first placement, now
                                // falling back to the tabWidth and tabHeight just taken from the
                                // last new piece.
                                GameField.getScrollLayout(game).removeView(currentPiece);
                                int leftMargin = -(piece.getOffsetX()) / 2;
                                int leftMarginDiff = leftMargin + piece.getOffsetX() / 3;
                                int topMargin = -(piece.getOffsetY()) / 2;
                                int topMarginDiff = topMargin + piece.getOffsetY() / 3;
                                if (piece.getOffsetY() == 0) {
                                    topMarginDiff = GameField.getStorage(game).tabHeight / 3;
                                }
                                if (piece.getOffsetX() == 0) {
                                    leftMarginDiff = GameField.getStorage(game).tabWidth / 3;
                                }
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT
                                );
                                params.setMargins(leftMarginDiff, topMarginDiff, 0, 0);
                                piece.setLayoutParams(params);
                                // The tag written here is the loop index i, the piece's position
                                // in pieceIds.
                                piece.setTag(String.valueOf(i));
                                piece.setOnTouchListener(
                                        game.new PieceTouchListener()
                                );
                            } else if (piece.getCanMove() && !piece.getInScroll()) {
                                // Фрагмент в поле, можно перетаскивать
                                GameField.getLayout(game).addView(piece);
                                Context pieceContext = game.getApplicationContext();
                                Intrinsics.checkNotNullExpressionValue(pieceContext, "applicationContext");
                                SharedPreferences preferences = game.getSharedPreferences(
                                        "settings", Context.MODE_PRIVATE
                                );
                                Intrinsics.checkNotNullExpressionValue(preferences,
                                        "getSharedPreferences(\"se\u2026s\", Context.MODE_PRIVATE)");
                                piece.setOnTouchListener(
                                        new PieceTouchListener(
                                                pieceContext, game.newPieces, game,
                                                preferences,
                                                game.getIntent().getIntExtra("pos", 0),
                                                GameField.getLayout(game).getHeight(),
                                                GameField.getLayout(game).getWidth(),
                                                GameField.getImageView(game), GameField.getStorage(game),
                                                game.assetName, game.complexity
                                        )
                                );
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        RelativeLayout.LayoutParams.WRAP_CONTENT
                                );
                                // A movable field piece takes the old piece's current left and
                                // top, so it appears on the same spot; the old view is removed
                                // only after those values are read.
                                params.leftMargin = currentPiece.getLeft();
                                params.topMargin = currentPiece.getTop();
                                piece.setLayoutParams(params);
                                GameField.getLayout(game).removeView(currentPiece);
                            }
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
                        // Rebuilt once after the loop, this drag listener works over newPieces
                        // instead of pieces.
                        PieceDragListener snapDragListener = new PieceDragListener(
                                dragLayout, dragContext, game.newPieces, game,
                                settings, game.getIntent().getIntExtra("pos", 0),
                                GameField.getLayout(game).getHeight(),
                                GameField.getLayout(game).getWidth(),
                                GameField.getImageView(game), GameField.getStorage(game),
                                game.assetName, game.complexity
                        );
                        layout.setOnDragListener(snapDragListener);
                        // Movable field pieces are moved to the end of the layout's child order,
                        // so they draw over the fixed pieces added to the same layout during the
                        // loop.
                        for (PuzzlePiece p : game.newPieces) {
                            if (p.getCanMove()
                                    && !p.getInScroll()) {
                                p.bringToFront();
                            }
                        }
                    }
                }
            }, 1L);
        }
    }
}
