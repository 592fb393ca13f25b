/*
 * Implements sp.a by passing each a(x, y, i, j) call unchanged to the wrapped bp's b method, not
 * a.
 */
package adapter.events;

import com.kwai.network.core.bp;
import com.kwai.network.core.sp;

public final class FloatEventForwarderB implements sp.a {

    public final bp target;

    public FloatEventForwarderB(bp target) {
        this.target = target;
    }


    @Override
    public final void a(float x, float y, int i, int j) {
        this.target.b(x, y, i, j);
    }
}
