/*
 * Holds two final references, a c6 and a jn.d, fixed at construction, as an implementation of
 * d0.a.d.
 */
package adapter.events;

import com.kwai.network.core.c6;
import com.kwai.network.core.d0;
import com.kwai.network.core.jn;

public final class MediaRefPair implements d0.a.d {

    public final c6 first;

    public final jn.d second;

    public MediaRefPair(c6 first, jn.d second) {
        this.first = first;
        this.second = second;
    }
}
