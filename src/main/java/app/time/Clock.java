package app.time;

/**
 * Implementations return epoch milliseconds, as SystemTimeClock does with
 * System.currentTimeMillis.
 */
public interface Clock {

    /**
     * Get current UTC timestamps.
     */
    long currentTimeMillis();
}
