package app.puzzle;

/**
 * Finishes the game activity of the given drag listener when run.
 */
public final class DelayedFinishTask implements Runnable {
    public final PieceDragListener host;

    public DelayedFinishTask(PieceDragListener host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.activity.finish();
    }
}
