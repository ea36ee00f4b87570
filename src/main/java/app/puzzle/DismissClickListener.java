/*
 * Dialog button handler that dismisses a dialog created from the stored builder and does nothing
 * else.
 */
package app.puzzle;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogBuilder.create().dismiss();
    }

    public DismissClickListener(AlertDialog.Builder dialogBuilder) {
        super();
        this.dialogBuilder = dialogBuilder;
    }

    public final AlertDialog.Builder dialogBuilder;
}
