/*
 * Dialog button handler that dismisses a dialog built from the given builder and then finishes the
 * activity held by the PieceTouchListener.
 */
package app.puzzle;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    public final PieceTouchListener host;
    public final AlertDialog.Builder builder;

    public DismissAndFinishListener(PieceTouchListener host, AlertDialog.Builder builder) {
        this.host = host;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.builder.create().dismiss();
        this.host.activity.finish();
    }
}
