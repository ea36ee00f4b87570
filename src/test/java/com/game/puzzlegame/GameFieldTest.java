/*
 * Robolectric tests for the puzzle board GameField: cutting a picture into a grid, dragging pieces
 * from the strip (scrollLayout) onto the board (layout), snapping within a tolerance that depends
 * on complexity, winning, saving, setting the wallpaper, the menu, and keeping progress across a
 * restart. Drops are delivered by building a DragEvent through reflection and calling the board's
 * drag listener directly; touches go through dispatchTouchEvent. Each piece carries its target as
 * xCoord and yCoord, plus a canMove flag that turns false once the piece locks in place. Most
 * assertions read the left and top margins from the piece's RelativeLayout params.
 */
package com.game.puzzlegame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.puzzle.GameProgress;
import app.puzzle.PieceBuilder;
import app.puzzle.PieceLayoutTask;
import app.puzzle.PuzzlePiece;

import com.google.android.gms.ads.AdListener;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class GameFieldTest extends AppTestBase {

    /** The drop the system delivers to the board at the end of a drag. */
    static void drop(GameField game, PuzzlePiece piece, float x, float y) {
        // Only the action, the drop point and the local state are set; the dragged piece travels
        // as the local state, where a drag listener finds it.
        DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
        ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(event, "mX", x);
        ReflectionHelpers.setField(event, "mY", y);
        ReflectionHelpers.setField(event, "mLocalState", piece);
        // Reading mListenerInfo reaches the drag listener that GameField set on layout, which View
        // offers no getter for.
        Object listeners = ReflectionHelpers.getField(game.layout, "mListenerInfo");
        ((View.OnDragListener) ReflectionHelpers.getField(listeners, "mOnDragListener")).onDrag(game.layout, event);
        settle(50);
    }

    /** Drops the piece so that its corner lands dx, dy away from its target. */
    static void dropNear(GameField game, PuzzlePiece piece, int dx, int dy) {
        // Drop points are taken as the piece's centre, so adding half the width and height puts
        // its corner at the target plus dx, dy. With dx = 100 the corner lands 100 px right of
        // xCoord.
        drop(game, piece, piece.xCoord + dx + piece.getWidth() / 2f, piece.yCoord + dy + piece.getHeight() / 2f);
    }

    static void touch(View piece, int action, float x, float y) {
        // downTime, eventTime and metaState are all 0. Each touch is settled so the piece's
        // handlers finish before the next one is sent.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        settle(50);
    }

    static RelativeLayout.LayoutParams params(View piece) {
        return (RelativeLayout.LayoutParams) piece.getLayoutParams();
    }

    /**
     * Returns the strip's children in their shown order, which after the shuffle differs from the
     * order of game.pieces.
     */
    static ArrayList<PuzzlePiece> strip(GameField game) {
        ArrayList<PuzzlePiece> pieces = new ArrayList<>();
        for (int i = 0; i < game.scrollLayout.getChildCount(); i++) {
            pieces.add((PuzzlePiece) game.scrollLayout.getChildAt(i));
        }
        return pieces;
    }

    /** Places every piece on its target by drops; the last one by touch when byTouch is set. */
    static void placeAll(GameField game, boolean byTouch) {
        ArrayList<PuzzlePiece> pieces = strip(game);
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            if (byTouch && i == pieces.size() - 1) {
                // The last piece is first dropped 100 px to one side: to the right if that still
                // fits on the board, otherwise to the left. The touch drag by -dx then brings its
                // corner back over the target.
                int dx = piece.xCoord + 100 + piece.getWidth() <= game.layout.getWidth() ? 100 : -100;
                dropNear(game, piece, dx, 0);
                // At complexity 0 a 100 px offset leaves the piece loose, so its final placement
                // is made by touch.
                assertTrue(piece.canMove);
                touch(piece, MotionEvent.ACTION_DOWN, 200, 200);
                touch(piece, MotionEvent.ACTION_MOVE, 200 - dx, 200);
                touch(piece, MotionEvent.ACTION_UP, 200 - dx, 200);
            } else {
                dropNear(game, piece, 0, 0);
            }
        }
        // The last lock triggers the win, and its dialog needs time to appear.
        settle(600);
    }

    static Button button(int which) {
        return ((AlertDialog) latestDialog()).getButton(which);
    }

    static void click(int which) {
        button(which).performClick();
        settle(50);
    }

    @Test
    public void newGameCutsPictureIntoLevelGridAndShufflesPiecesIntoStrip() {
        GameField game = start(GameField.class, gameIntent("picture1.png", 2, -1, false));
        // Level position 2 on auto complexity (-1) cuts a 4 by 4 grid of 16 pieces.
        assertEquals(4, game.storage.cols);
        assertEquals(4, game.storage.rows);
        assertEquals(16, game.pieces.size());
        // Both lists hold the same pieces in a different order, so the strip is a shuffle of
        // game.pieces.
        assertEquals(new HashSet<>(game.pieces), new HashSet<>(strip(game)));
        assertEquals(16, new HashSet<>(game.pieceIds).size());
        assertNotEquals(game.pieces, strip(game));
        for (int i = 0; i < 16; i++) {
            // pieceIds records the shuffle: strip slot i holds pieces.get(pieceIds.get(i)).
            assertSame(game.pieces.get(game.pieceIds.get(i)), strip(game).get(i));
        }
        // Targets tile the picture: the piece in row 1, column 1 sits one cell in, less its tab band.
        PuzzlePiece piece = game.pieces.get(5);
        // With 4 columns, the target x of column 1 is a quarter of the image width; xCoord then
        // steps back by offsetX from that cell edge.
        assertEquals(game.imageView.getWidth() / 4, piece.xCoordSec);
        assertEquals(piece.xCoordSec - piece.offsetX, piece.xCoord);
    }

    @Test
    public void pieceDroppedFromStripLandsUnderDropPointThenSnapsAndLocksNearTarget() {
        GameField game = start(GameField.class, gameIntent("picture1.png", 0, 0, false));
        // A piece with 100 px of room right of its target lets the later offset drops land without
        // being clamped.
        PuzzlePiece piece = findPieceWithRoom(game, 100);
        touch(piece, MotionEvent.ACTION_DOWN, 1, 1);
        settle(100);
        // Touching a strip piece starts a drag that hides the piece until it is dropped.
        assertEquals(View.INVISIBLE, piece.getVisibility());

        drop(game, piece, 200, 100);
        assertSame(game.layout, piece.getParent());
        assertEquals(View.VISIBLE, piece.getVisibility());
        // The dropped piece is centred on the drop point: for a drop at 200, 100 its margins are
        // 200 minus half its width and 100 minus half its height.
        assertEquals(200 - piece.getWidth() / 2, params(piece).leftMargin);
        assertEquals(100 - piece.getHeight() / 2, params(piece).topMargin);
        dropNear(game, piece, 100, 0);
        // 100 px right of the target is outside the snap distance at complexity 0, so the piece
        // stays loose.
        assertTrue(piece.canMove);

        // 40 px right and 40 px up is close enough at complexity 0, so the piece locks and its
        // margins jump exactly to the target.
        dropNear(game, piece, 40, -40);
        assertFalse(piece.canMove);
        assertEquals(piece.xCoord, params(piece).leftMargin);
        assertEquals(piece.yCoord, params(piece).topMargin);
    }

    @Test
    public void dropOutsideBoardIsClampedAndSnapToleranceFollowsComplexity() {
        // On auto the tolerance is 30 px; the middle piece's target is far from both corners.
        GameField auto = start(GameField.class, gameIntent("picture1.png", 0, -1, false));
        PuzzlePiece middle = auto.pieces.get(4);
        drop(auto, middle, 10000, 10000);
        // A drop far past the bottom right clamps to the board size minus the piece's width and
        // its pieceHeight, not its view height.
        assertEquals(auto.layout.getWidth() - middle.getWidth(), params(middle).leftMargin);
        assertEquals(auto.layout.getHeight() - middle.pieceHeight, params(middle).topMargin);
        drop(auto, middle, -10000, -10000);
        // Past the top left the clamp allows a negative margin of half the tab band, -offsetX / 2
        // and -offsetY / 2.
        assertEquals(-middle.offsetX / 2, params(middle).leftMargin);
        assertEquals(-middle.offsetY / 2, params(middle).topMargin);
        // Neither clamp puts the middle piece near its target, so it stays movable.
        assertTrue(middle.canMove);
        PuzzlePiece other = findPieceWithRoom(auto, 31);
        // 31 px away stays loose and 30 px locks, which pins the auto tolerance at 30.
        dropNear(auto, other, 31, 0);
        assertTrue(other.canMove);
        dropNear(auto, other, 30, 0);
        assertFalse(other.canMove);

        // Complexity 2 snaps within 80 px.
        GameField game = start(GameField.class, gameIntent("picture1.png", 0, 2, false));
        PuzzlePiece far = findPieceWithRoom(game, 81);
        // Likewise, 81 px stays loose and 80 px locks at complexity 2.
        dropNear(game, far, 81, 0);
        assertTrue(far.canMove);
        dropNear(game, far, 80, 0);
        assertFalse(far.canMove);
    }

    static PuzzlePiece findPieceWithRoom(GameField game, int dx) {
        for (PuzzlePiece piece : strip(game)) {
            // The piece needs room for dx plus its width to the right of its target and 10 px to
            // spare below it, so a drop near the target is not clamped.
            if (piece.xCoord + dx + piece.getWidth() <= game.layout.getWidth()
                    && piece.yCoord + piece.pieceHeight + 10 <= game.layout.getHeight()) {
                return piece;
            }
        }
        // Fails the test rather than returning null when no strip piece has enough room.
        throw new AssertionError("no piece with room");
    }

    @Test
    public void boardPieceFollowsFingerWithinBoardThenSnapsAndStaysLocked() {
        GameField game = start(GameField.class, gameIntent("picture1.png", 0, 0, false));
        PuzzlePiece piece = findPieceWithRoom(game, 100);
        // The piece starts 100 px right of its target and loose, so touch moves apply to it.
        dropNear(game, piece, 100, 0);
        int left = params(piece).leftMargin;
        int top = params(piece).topMargin;

        touch(piece, MotionEvent.ACTION_DOWN, 200, 200);
        // Moving from 200, 200 to 190, 205 shifts the margins by -10 and +5, because moves are
        // measured from the touch-down point.
        touch(piece, MotionEvent.ACTION_MOVE, 190, 205);
        assertEquals(left - 10, params(piece).leftMargin);
        assertEquals(top + 5, params(piece).topMargin);
        touch(piece, MotionEvent.ACTION_MOVE, 5000, 5000);
        // Moving far out clamps at the board width minus the piece width and the board height
        // minus pieceHeight, the same as drops.
        assertEquals(game.layout.getWidth() - piece.getWidth(), params(piece).leftMargin);
        assertEquals(game.layout.getHeight() - piece.pieceHeight, params(piece).topMargin);
        // Moving to 200 - (left - xCoord) + 20 puts the margin at xCoord + 20, inside the snap
        // range.
        touch(piece, MotionEvent.ACTION_MOVE, 200 - (left - piece.xCoord) + 20, 200 - (top - piece.yCoord));
        // Lifting at 0, 0 still locks the piece on its target, so the snap uses the position from
        // the last move.
        touch(piece, MotionEvent.ACTION_UP, 0, 0);
        assertFalse(piece.canMove);
        assertEquals(piece.xCoord, params(piece).leftMargin);

        touch(piece, MotionEvent.ACTION_DOWN, 200, 200);
        // A locked piece ignores further drags, and its margins stay on the target.
        touch(piece, MotionEvent.ACTION_MOVE, 260, 260);
        assertEquals(piece.xCoord, params(piece).leftMargin);
        assertEquals(piece.yCoord, params(piece).topMargin);
    }

    @Test
    public void lastPieceDroppedWinsAndSetMakesWallpaper() {
        GameField game = start(GameField.class, gameIntent("picture2.png", 0, 0, false));
        placeAll(game, false);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Close", button(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Save", button(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Set", button(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Winning level 0 stores win0 and the unlock flag "1" for the next level, and marks the
        // progress finished.
        assertTrue(settings().getBoolean("win0", false));
        assertTrue(settings().getBoolean("1", false));
        assertTrue(game.storage.finished);

        click(DialogInterface.BUTTON_POSITIVE);
        // Set puts the finished picture on the system wallpaper and closes the game.
        assertNotNull(shadowOf(WallpaperManager.getInstance(game)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(game.isFinishing());
    }

    @Test
    public void lastPieceMovedWinsAndSaveWritesPictureWhenStorageIsAllowed() {
        // Allowed before the chooser opens, so no permission result comes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ChooseImageTest.startChooser();
        GameField game = start(GameField.class, gameIntent("picture2.png", 0, 0, false));
        placeAll(game, true);
        click(DialogInterface.BUTTON_NEGATIVE);
        // Save writes one non-empty file into the "Puzzle game" folder on external storage and
        // then closes the game.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Puzzle game").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void winDialogCloseFinishesAndNextLevelOpensOnlyWhenEarlierOnesAreWon() {
        settings().edit().putBoolean("win0", true).apply();
        GameField game = start(GameField.class, gameIntent("picture3.png", 2, 0, false));
        placeAll(game, false);
        assertTrue(settings().getBoolean("win2", false));
        // Key "3" stays absent after level 2 is won because level 1 is still unwon; winning level
        // 1 afterwards does set "2".
        assertFalse(settings().contains("3"));
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(game.isFinishing());

        GameField second = start(GameField.class, gameIntent("picture2.png", 1, 0, false));
        placeAll(second, false);
        assertTrue(settings().getBoolean("2", false));
    }

    @Test
    public void menuSavesAfterPermissionSetsWallpaperRestartsWithComplexityAndOpensLinks() {
        GameField game = start(GameField.class, gameIntent("picture1.png", 0, -1, false));
        File folder = new File(Environment.getExternalStorageDirectory(), "Puzzle game");
        shadowOf(game).clickMenuItem(R.id.save);
        // Save without the permission only requests it, with request code 100, and writes nothing.
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        assertFalse(folder.exists());
        // After the grant, the same menu item writes the file and shows a toast naming its path.
        game.onRequestPermissionsResult(100, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(game).clickMenuItem(R.id.save);
        assertEquals(1, folder.listFiles().length);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to \""));

        shadowOf(game).clickMenuItem(R.id.set);
        assertNotNull(shadowOf(WallpaperManager.getInstance(game)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        shadowOf(game).clickMenuItem(R.id.help);
        // Help shows the picture under the board at half opacity.
        assertEquals(0.5f, game.imageView.getAlpha(), 0f);

        shadowOf(game).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=com.example.app", nextStarted(game).getDataString());
        shadowOf(game).clickMenuItem(R.id.other);
        assertEquals(game.getString(R.string.more), nextStarted(game).getDataString());
        shadowOf(game).clickMenuItem(R.id.ad);
        assertEquals(game.getString(R.string.disableAd), nextStarted(game).getDataString());

        // Item six starts GameField again with complexity 5 and the same asset, then finishes this
        // instance; the new game cuts an 8 by 8 grid of 64 pieces.
        shadowOf(game).clickMenuItem(R.id.six);
        Intent restart = nextStarted(game);
        assertEquals(5, restart.getIntExtra("complexity", -1));
        assertEquals("picture1.png", restart.getStringExtra("assetName"));
        assertTrue(game.isFinishing());
        GameField field = start(GameField.class, restart);
        assertEquals(8, field.storage.cols);
        assertEquals(64, field.pieces.size());

        shadowOf(field).clickMenuItem(android.R.id.home);
        assertTrue(field.isFinishing());
    }

    @Test
    public void leavingKeepsProgressAndContinuePutsEveryPieceBack() {
        ActivityController<GameField> controller =
                Robolectric.buildActivity(GameField.class, gameIntent("picture4.png", 3, 0, false)).setup();
        settle(100);
        GameField game = controller.get();
        PuzzlePiece locked = strip(game).get(0);
        // Before the stop, one piece is locked on its target and one is left loose 100 px to its
        // right.
        dropNear(game, locked, 0, 0);
        PuzzlePiece loose = findPieceWithRoom(game, 100);
        dropNear(game, loose, 100, 0);
        int lockedPos = locked.pos;
        int looseLeft = params(loose).leftMargin;
        int looseTop = params(loose).topMargin;
        int loosePos = loose.pos;
        controller.pause().stop();
        // Stopping stores picture4.png_isFinished as false, which the chooser test shows is what
        // triggers the continue dialog.
        assertFalse(settings().getBoolean("picture4.png_isFinished", true));

        GameField resumed = start(GameField.class, gameIntent("picture4.png", 3, 0, true));
        assertEquals(7, resumed.scrollLayout.getChildCount());
        assertEquals(3, resumed.layout.getChildCount());
        // After resume, pieces are looked up by pos, not by strip order, and come back locked or
        // loose with their old margins.
        PuzzlePiece lockedAgain = resumed.pieces.get(lockedPos);
        assertSame(resumed.layout, lockedAgain.getParent());
        assertFalse(lockedAgain.canMove);
        assertEquals(lockedAgain.xCoord, params(lockedAgain).leftMargin);
        PuzzlePiece looseAgain = resumed.pieces.get(loosePos);
        assertTrue(looseAgain.canMove);
        assertEquals(looseLeft, params(looseAgain).leftMargin);
        assertEquals(looseTop, params(looseAgain).topMargin);
    }

    @Test
    public void gridFollowsComplexityOrOnAutoTheLevel() {
        // Each case is {complexity, level, cols, rows}. On auto (-1) the grid grows with the
        // level, up to 9 by 8 at level 12. A set complexity c from 0 to 5 gives c + 3 per side
        // whatever the level, and 6 gives 8 columns by 9 rows.
        int[][] cases = {{-1, 0, 3, 3}, {-1, 3, 4, 4}, {-1, 5, 5, 5}, {-1, 7, 6, 6}, {-1, 9, 7, 7}, {-1, 11, 8, 8},
                {-1, 12, 9, 8}, {0, 12, 3, 3}, {1, 0, 4, 4}, {2, 0, 5, 5}, {3, 0, 6, 6}, {4, 0, 7, 7}, {5, 0, 8, 8}, {6, 0, 8, 9}};
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // A 360 by 360 laid-out view, center-cropping a 400 by 300 bitmap, stands in for the board
        // image, so the builder runs without an activity.
        view.layout(0, 0, 360, 360);
        for (int[] c : cases) {
            GameProgress storage = new GameProgress();
            // PieceBuilder takes the level before the complexity, the reverse of the order in the
            // case array.
            ArrayList<PuzzlePiece> pieces = new PieceBuilder(RuntimeEnvironment.getApplication(), view, c[1], c[0], storage).createPieces();
            assertEquals(c[2], storage.cols);
            assertEquals(c[3], storage.rows);
            assertEquals(c[2] * c[3], pieces.size());
        }
    }

    @Test
    public void bannerLoadRebuildsPiecesInTheirPlacesWhenBoardMovedSinceFirstLayout() {
        ActivityController<GameField> controller =
                Robolectric.buildActivity(GameField.class, gameIntent("picture4.png", 3, 0, false)).setup();
        settle(100);
        // One piece is locked before the first check, so exactly one piece must come back on the
        // board after the rebuild.
        dropNear(controller.get(), strip(controller.get()).get(0), 0, 0);
        relayAfterBoardMoved(controller.get());
        controller.pause().stop();
        // The same check runs on a game resumed from the saved progress.
        relayAfterBoardMoved(start(GameField.class, gameIntent("picture4.png", 3, 0, true)));
    }

    static void relayAfterBoardMoved(GameField game) {
        // Shifting imageLeft 7 px from the view's current left, with initialized set, makes the
        // board appear moved since its first layout.
        game.imageLeft = game.imageView.getLeft() + 7;
        game.initialized = true;
        AdListener banner = game.adView.getAdListener();
        if (banner instanceof PieceLayoutTask) {
            ((PieceLayoutTask) banner).state.element = true;
        }
        banner.onAdLoaded();
        settle(50);
        // The rebuild switches to newPieces: 8 stay in the strip, and exactly one, the locked
        // piece, is placed back on the board at its target.
        assertTrue(game.useNewPieces);
        assertEquals(8, game.scrollLayout.getChildCount());
        int locked = 0;
        for (PuzzlePiece piece : game.newPieces) {
            if (!piece.canMove) {
                locked++;
                assertSame(game.layout, piece.getParent());
                assertEquals(piece.xCoord, params(piece).leftMargin);
            } else {
                assertSame(game.scrollLayout, piece.getParent());
            }
        }
        assertEquals(1, locked);
    }
}
