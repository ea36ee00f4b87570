package app.puzzle;

import android.content.DialogInterface;

/**
 * Closes the dialog obtained from dialogBuilder; this button does nothing else.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialogBuilder.a().dismiss();
    }

    public DismissClickListener(e.b.k.g_2.a dialogBuilder) {
        super();
        this.dialogBuilder = dialogBuilder;
    }

    public final e.b.k.g_2.a dialogBuilder;
}
