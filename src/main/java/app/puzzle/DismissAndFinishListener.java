package app.puzzle;

import android.content.DialogInterface;

/**
 * Dismisses the dialog obtained from the builder, then finishes the host activity.
 */
public final class DismissAndFinishListener implements DialogInterface.OnClickListener {
    public final PieceTouchListener host;
    public final e.b.k.g_2.a builder;

    public DismissAndFinishListener(PieceTouchListener host, e.b.k.g_2.a builder) {
        this.host = host;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        this.builder.a().dismiss();
        this.host.activity.finish();
    }
}
