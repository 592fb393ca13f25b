package app.task;

/**
 * What a RefreshRunnable refreshes: the host hands the work to its current delegate.
 */
public class RefreshHost {
    public Refreshable delegate;

    public interface Refreshable {
        void refresh();
    }
}
