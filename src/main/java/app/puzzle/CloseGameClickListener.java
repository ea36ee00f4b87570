/*
 * A dialog button handler that dismisses a dialog created from the stored builder, then finishes
 * the activity held by the given drag listener.
 */
package app.puzzle;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class CloseGameClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogBuilder.create().dismiss();
        // Ends the drag listener's activity after the dismiss call.
        this.dragListener.activity.finish();
    }

    public CloseGameClickListener(PieceDragListener dragListener, AlertDialog.Builder dialogBuilder) {
        super();
        this.dragListener = dragListener;
        this.dialogBuilder = dialogBuilder;
    }

    public final PieceDragListener dragListener;
    public final AlertDialog.Builder dialogBuilder;
}
