package stacktrace.trim;

import androidx.annotation.Nullable;

import java.util.Stack;

/**
 * A simple object representation of a throwable and its chain of causes.
 */
public class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    @Nullable
    public final ThrowableInfo cause;

    private ThrowableInfo(String message, String className,
                          StackTraceElement[] stackTrace, @Nullable ThrowableInfo cause) {
        this.message = message;
        this.className = className;
        this.stackTrace = stackTrace;
        this.cause = cause;
    }

    /**
     * Create a ThrowableInfo for a throwable, trimming each stacktrace
     * with the given trimmer
     */
    public static ThrowableInfo from(Throwable exception, StackTrimmer trimmer) {
        // Causes are pushed from the outermost inward, so popping builds the chain from the
        // innermost cause outward. Each node links to the one built before it.
        Stack<Throwable> chain = new Stack<>();
        Throwable thrown = exception;
        while (thrown != null) {
            chain.push(thrown);
            thrown = thrown.getCause();
        }

        ThrowableInfo cause = null;
        while (!chain.isEmpty()) {
            thrown = chain.pop();
            cause = new ThrowableInfo(
                thrown.getLocalizedMessage(), thrown.getClass().getName(),
                trimmer.trim(thrown.getStackTrace()), cause);
        }
        // This is the node for the given exception itself, or null if exception was null.
        return cause;
    }
}
