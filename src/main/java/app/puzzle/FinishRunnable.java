/*
 * Runnable that finishes the PieceTouchListener's activity when it runs.
 */
package app.puzzle;

public final class FinishRunnable implements Runnable {
    public final PieceTouchListener host;

    public FinishRunnable(PieceTouchListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.activity.finish();
    }
}
