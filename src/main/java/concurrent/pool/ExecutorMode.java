package concurrent.pool;

/**
 * Indication whether executors are going to be used for high-speed or low-power
 * tasks.
 *
 */
public enum ExecutorMode {
    /**
     * The default factory ignores the mode, so both values give the same pool.
     */
    LOW_POWER,
    HIGH_SPEED,
}
