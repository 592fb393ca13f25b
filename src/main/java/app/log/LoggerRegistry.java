/*
 * Holds one replaceable logger in a shared instance; the static helpers forward debug and warning
 * calls to it and drop them while none is set.
 */
package app.log;

public final class LoggerRegistry {

    public static final LoggerRegistry INSTANCE = new LoggerRegistry();

    public Logger2 logger;

    public static void debug(String message, Object... args) {
        // Read once into a local, so a reset between the check and the call cannot null it.
        Logger2 current = INSTANCE.logger;
        if (current != null) {
            current.d(message, args);
        }
    }

    public static void warn(String message, Object... args) {
        Logger2 current = INSTANCE.logger;
        if (current != null) {
            current.w(message, args);
        }
    }

}
