package app.puzzle;

import android.media.MediaPlayer;

import androidx.appcompat.app.AlertDialog;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;

import unnamed.PictureChoiceListenerAlt;

/**
 * Builds and shows the end-of-game dialog once the sound finishes.
 */
public final class WinDialogListener implements MediaPlayer.OnCompletionListener {
    public final PieceTouchListener host;

    public WinDialogListener(PieceTouchListener host) {
        this.host = host;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The player is not reused, so it is released before the dialog is built.
        mediaPlayer.release();

        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this.host.activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.win_text);
        builder.setTitle(R.string.win_title);
        // Create the close button
        DismissAndFinishListener clickListener = new DismissAndFinishListener(this.host, builder);
        builder.setNeutralButton("Close", clickListener);
        // Create the save button
        PictureChoiceListenerAlt clickListener2 = new PictureChoiceListenerAlt(0, host);
        builder.setNegativeButton("Save", clickListener2);
        // Create the set button
        PictureChoiceListenerAlt clickListener3 = new PictureChoiceListenerAlt(1, host);
        builder.setPositiveButton("Set", clickListener3);

        // Close, Save and Set are the neutral, negative and positive buttons. Save passes 0 and Set
        // passes 1 to PictureChoiceListenerAlt.
        builder.create().show();
    }
}
