package app.http2.frame;

import java.util.Arrays;

public final class Settings2  {

    /**
     * Bit n is set once values[n] is written, so a stored zero differs from unset.
     */
    private int presentFlags;

    private final int[] values = new int[10];

    /** Clears all values and flags. */
    void clear() {
        presentFlags = 0;
        Arrays.fill(values, 0);
    }

    /** Writes a value to its position. Does nothing for ids out of range. */
    Settings2 set(int id, int value) {
        // Ids outside 0 to 9 are dropped silently, leaving flags and values unchanged.
        if (id >= 0 && id < values.length) {
            presentFlags |= 1 << id;
            values[id] = value;
        }
        return this;
    }

    /**
     * Returns the value at {@code id}.
     */
    int get(int id) {
        // Reads the slot without checking the flag: an unset id gives 0, and an id outside 0 to 9
        // throws.
        return values[id];
    }

    /** Returns the number of values in use. */
    int size() {
        // Counts flagged ids, not non-zero values: set(1, 0) then set(4, 0) gives 2.
        return Integer.bitCount(presentFlags);
    }

    /** Returns the value at id 1, or -1 if unset. */
    int getHeaderTableSize() {
        final int DEFAULT = -1;
        return (presentFlags & (1 << 1)) != 0 ? values[1] : DEFAULT;
    }

    /** Returns the value at id 4, or the given default if unset. */
    int getInitialWindowSize(int defaultValue) {
        return (presentFlags & (1 << 4)) != 0 ? values[4] : defaultValue;
    }

    /** Returns the value at id 7, or 65535 if unset. */
    int getWindowSize() {
        final int DEFAULT = 0xffff;
        return (presentFlags & (1 << 7)) != 0 ? values[7] : DEFAULT;
    }

    /** Returns the value at id 5, or the given default if unset. */
    int getMaxFrameSize(int defaultValue) {
        return (presentFlags & (1 << 5)) != 0 ? values[5] : defaultValue;
    }

    /** Returns true if a value is set at {@code id}. */
    boolean isSet(int id) {
        return ((1 << id) & presentFlags) != 0;
    }

    /** Overwrite values set in the supplied settings. */
    void merge(Settings2 other) {
        for (int i = 0; i < 10; i++) {
            // Only ids flagged in other overwrite; ids unset there keep this object's values.
            if (other.isSet(i)) set(i, other.get(i));
        }
    }
}
