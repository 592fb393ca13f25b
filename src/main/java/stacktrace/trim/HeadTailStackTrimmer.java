/*
 * Cuts an over-long trace to exactly maxFrames frames by keeping its start and end and dropping
 * the middle.
 */
package stacktrace.trim;

public class HeadTailStackTrimmer implements StackTrimmer {

    private final int maxFrames;

    public HeadTailStackTrimmer(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= maxFrames) {
            return stackTrace;
        }

        // With maxFrames 5, the tail gets 2 and the head 3; a trace of 8 frames keeps frames 0-2
        // and 6-7.
        int tailSize = maxFrames / 2;
        int headSize = maxFrames - tailSize;

        StackTraceElement[] trimmed = new StackTraceElement[maxFrames];
        System.arraycopy(stackTrace, 0, trimmed, 0, headSize);
        System.arraycopy(stackTrace, stackTrace.length - tailSize, trimmed, headSize, tailSize);
        return trimmed;
    }
}
