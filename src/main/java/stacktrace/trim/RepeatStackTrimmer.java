/*
 * Collapses back-to-back copies of a block of frames, as in deep recursion, to at most maxRepeats
 * copies in a row, and keeps all other frames in order.
 */
package stacktrace.trim;

import java.util.HashMap;
import java.util.Map;

public class RepeatStackTrimmer implements StackTrimmer {

    private final int maxRepeats;

    public RepeatStackTrimmer(int maxRepeats) {
        this.maxRepeats = maxRepeats;
    }

    /**
     * For A B A B A B C with maxRepeats 2: A and B are copied singly, and the block A B at index 2
     * matches and is copied. The block at index 4 matches but is skipped, and C resets the count,
     * giving A B A B C.
     */
    private static StackTraceElement[] removeRepeats(
        StackTraceElement[] stack, int maxRepeats) {
        Map<StackTraceElement, Integer> seen = new HashMap<>();
        StackTraceElement[] result = new StackTraceElement[stack.length];

        int count = 0;
        int repeats = 1;
        int next;
        for (int i = 0; i < stack.length; i = next + 1) {
            StackTraceElement item = stack[i];
            Integer lastIndex = seen.get(item);
            // The block runs from the frame's last recorded index up to i, and it counts only if
            // the same frames follow immediately from i.
            if (lastIndex != null && isRepeatAt(stack, lastIndex, i)) {
                int length = i - lastIndex;
                if (repeats < maxRepeats) {
                    System.arraycopy(stack, i, result, count, length);
                    count += length;
                    repeats++;
                }
                // skip the rest of the repeated sequence
                next = i + length - 1;
            } else {
                repeats = 1;
                result[count] = stack[i];
                count++;
                next = i;
            }
            seen.put(item, i);
        }
        StackTraceElement[] trimmed = new StackTraceElement[count];
        System.arraycopy(result, 0, trimmed, 0, count);
        return trimmed;
    }

    private static boolean isRepeatAt(
        StackTraceElement[] stack, int lastIndex, int currentIndex) {
        int length = currentIndex - lastIndex;
        // A block that would run past the end of the trace cannot repeat.
        if (currentIndex + length > stack.length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!stack[lastIndex + i].equals(stack[currentIndex + i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        StackTraceElement[] trimmed = removeRepeats(stackTrace, maxRepeats);
        // When nothing was dropped, the caller gets the input array itself rather than the rebuilt
        // copy.
        return trimmed.length < stackTrace.length ? trimmed : stackTrace;
    }
}
