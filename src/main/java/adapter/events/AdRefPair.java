/*
 * Holds two final references, a c6 and a jn.a, fixed at construction, as an implementation of
 * d0.a.a_2.
 */
package adapter.events;

import com.kwai.network.core.c6;
import com.kwai.network.core.d0;
import com.kwai.network.core.jn;

public final class AdRefPair implements d0.a.a_2 {

    public final c6 first;

    public final jn.a second;

    public AdRefPair(c6 first, jn.a second) {
        this.first = first;
        this.second = second;
    }
}
