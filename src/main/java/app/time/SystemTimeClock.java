/*
 * Clock backed by the device's wall-clock time via System.currentTimeMillis.
 */
package app.time;

public class SystemTimeClock implements Clock {

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
