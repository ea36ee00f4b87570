package app.puzzle;

import android.media.MediaPlayer;

import androidx.appcompat.app.AlertController;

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
        e.b.k.g_2.a builder = new e.b.k.g_2.a(this.host.activity);
        builder.a.o = false;
        builder.a((int) R.string.win_text);
        builder.b((int) R.string.win_title);
        // Create the close button
        DismissAndFinishListener clickListener = new DismissAndFinishListener(this.host, builder);
        AlertController.b builder2 = builder.a;
        builder2.m = "Close";
        builder2.n = clickListener;
        // Create the save button
        PictureChoiceListenerAlt clickListener2 = new PictureChoiceListenerAlt(0, host);
        AlertController.b builder3 = builder.a;
        builder3.k = "Save";
        builder3.l = clickListener2;
        // Create the set button
        PictureChoiceListenerAlt clickListener3 = new PictureChoiceListenerAlt(1, host);
        AlertController.b builder4 = builder.a;
        builder4.i = "Set";
        builder4.j = clickListener3;

        // Close, Save and Set fill the builder's m/n, k/l and i/j slots. Save passes 0 and Set
        // passes 1 to PictureChoiceListenerAlt.
        builder.a().show();
    }
}
