package app.puzzle;

import android.media.MediaPlayer;

import androidx.appcompat.app.AlertController;

import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R;

import unnamed.PictureChoiceListener;

/**
 * When the victory sound ends, shows the win dialog with Close, Save and Set buttons.
 */
public final class VictoryCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public final void onCompletion(MediaPlayer player) {
        // Released first; the player is not used again here.
        player.release();
        PieceDragListener pieceDrag = this.dragListener;
        e.b.k.g_2.a dialogBuilder = new e.b.k.g_2.a(pieceDrag.activity);
        dialogBuilder.a.o = false;
        dialogBuilder.a(R.string.win_text);
        dialogBuilder.b(R.string.win_title);

        CloseGameClickListener listener = new CloseGameClickListener(pieceDrag, dialogBuilder);
        AlertController.b closeParams = dialogBuilder.a;
        closeParams.m = "Close";
        closeParams.n = listener;

        // The first argument is the only difference between Save (0) and Set (1).
        PictureChoiceListener listener_1 = new PictureChoiceListener(0, pieceDrag);
        AlertController.b saveParams = dialogBuilder.a;
        saveParams.k = "Save";
        saveParams.l = listener_1;
        PictureChoiceListener listener_2 = new PictureChoiceListener(1, pieceDrag);
        AlertController.b setParams = dialogBuilder.a;
        setParams.i = "Set";
        setParams.j = listener_2;
        // Every call above writes into the same dialogBuilder.a, so all three buttons end up on
        // one dialog.
        dialogBuilder.a().show();
    }

    public VictoryCompletionListener(PieceDragListener dragListener) {
        super();
        this.dragListener = dragListener;
    }

    public final PieceDragListener dragListener;
}
