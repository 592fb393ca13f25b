/*
 * Maps a stack trace to a trimmed array or the same array.
 */
package stacktrace.trim;

public interface StackTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
