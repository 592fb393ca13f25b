/*
 * Shortens a stack trace to at most maxDepth frames by trying the given trimmers in order, and
 * keeps head and tail frames as a last resort.
 */
package stacktrace.trim;

public class CompositeStackTrimmer implements StackTrimmer {

    private final StackTrimmer[] trimmers;
    private final HeadTailStackTrimmer fallbackTrimmer;
    private final int maxDepth;

    public CompositeStackTrimmer(int maxDepth, StackTrimmer... trimmers) {
        this.maxDepth = maxDepth;
        this.trimmers = trimmers;
        this.fallbackTrimmer = new HeadTailStackTrimmer(maxDepth);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= maxDepth) {
            return stackTrace;
        }

        // Each trimmer is tried on the original trace until one result is short enough
        StackTraceElement[] result = stackTrace;
        for (StackTrimmer trimmer : trimmers) {
            if (result.length <= maxDepth) {
                return result;
            }
            // Each trimmer sees the full trace, so results never compound; an earlier result that
            // is still too long is simply overwritten.
            result = trimmer.trim(stackTrace);
        }

        // Only the last trimmer's result reaches this check; with no trimmers, the original trace
        // goes straight to the fallback.
        if (result.length > maxDepth) {
            result = fallbackTrimmer.trim(result);
        }
        return result;
    }
}
