/*
 * Static pass-throughs to android.os.Trace; calls must pair begin then end on one thread.
 */
package trace;

import android.os.Trace;

public final class TraceUtils {

    public static void endSection() {
        Trace.endSection();
    }

    public static void beginSection(String sectionName) {
        Trace.beginSection(sectionName);
    }
}
