/*
 * An immutable pair of a tag and a long; the constructor stores its id argument as timestamp.
 */
package app.task;

public final class TimedKey {
    public final String tag;

    public final long timestamp;

    public TimedKey(String tag, long id) {
        this.tag = tag;
        this.timestamp = id;
    }
}
