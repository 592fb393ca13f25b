package kwai.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Log sink the MAX adapter hands to its listeners.
 */
public interface AdLogger {
    void logInfo(@NonNull String message);

    void logError(@NonNull String message, @Nullable Throwable throwable);
}
