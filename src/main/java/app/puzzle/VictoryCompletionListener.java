/*
 * When a sound finishes playing, releases the player and shows a win dialog that cannot be
 * cancelled, with Close, Save and Set buttons.
 */
package app.puzzle;

import android.media.MediaPlayer;

import androidx.appcompat.app.AlertDialog;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;

import unnamed.PictureChoiceListener;

public final class VictoryCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer player) {
        // Released first, so the player is not used again afterwards.
        player.release();
        PieceDragListener pieceDrag = this.dragListener;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(pieceDrag.activity);
        // Not cancelable, so the dialog closes only through one of its buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(R.string.win_text);
        dialogBuilder.setTitle(R.string.win_title);

        // Close ends the activity held by the drag listener.
        CloseGameClickListener listener = new CloseGameClickListener(pieceDrag, dialogBuilder);
        dialogBuilder.setNeutralButton("Close", listener);

        // Save is given code 0 and Set code 1; both receive the same drag listener.
        PictureChoiceListener listener_1 = new PictureChoiceListener(0, pieceDrag);
        dialogBuilder.setNegativeButton("Save", listener_1);
        PictureChoiceListener listener_2 = new PictureChoiceListener(1, pieceDrag);
        dialogBuilder.setPositiveButton("Set", listener_2);
        // Every call above writes into the same dialogBuilder, so all three buttons end up on
        // one dialog.
        dialogBuilder.create().show();
    }

    public VictoryCompletionListener(PieceDragListener dragListener) {
        super();
        this.dragListener = dragListener;
    }

    public final PieceDragListener dragListener;
}
