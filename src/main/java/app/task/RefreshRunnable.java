/*
 * When run, calls refresh on the delegate of the RefreshHost passed in, reading target.delegate at
 * run time rather than at construction.
 */
package app.task;

public final class RefreshRunnable implements Runnable {
    public final RefreshHost target;

    public RefreshRunnable(RefreshHost target) {
        this.target = target;
    }

    @Override
    public final void run() {
        this.target.delegate.refresh();
    }
}
