/*
 * Implements sp.a by passing each a(x, y, i, j) call unchanged to the wrapped bp's a method.
 */
package adapter.events;

import com.kwai.network.core.bp;
import com.kwai.network.core.sp;

public final class FloatEventForwarderA implements sp.a {

    public final bp target;

    public FloatEventForwarderA(bp target) {
        this.target = target;
    }

    @Override
    public final void a(float x, float y, int i, int j) {
        this.target.a(x, y, i, j);
    }
}
