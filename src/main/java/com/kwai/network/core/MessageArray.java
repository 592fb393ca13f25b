/*
 * Protobuf message holding at most one nested MessageItem, with a lazily created shared empty
 * array for callers.
 */
package com.kwai.network.core;

/**
 * Message with one optional nested MessageItem field (field number 1).
 */
public final class MessageArray extends ProtoMessage {
    public static volatile MessageArray[] emptyArrayCache;

    public static MessageArray[] emptyArray() {
        // Double-checked under ProtoLock.LOCK; the volatile field lets later callers reuse the
        // same zero-length array without locking.
        if (emptyArrayCache == null) {
            synchronized (ProtoLock.LOCK) {
                if (emptyArrayCache == null) {
                    emptyArrayCache = new MessageArray[0];
                }
            }
        }
        return emptyArrayCache;
    }

    /**
     * Optional nested message (field 1).
     */
    public MessageItem cachedValue;

    public MessageArray() {
        clear();
    }

    public MessageArray clear() {
        cachedValue = null;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 10 is field 1, length-delimited; repeated occurrences are read into the same
            // MessageItem instance rather than a new one.
            if (tag == 10) {
                if (cachedValue == null) {
                    cachedValue = new MessageItem();
                }
                input.readMessage(cachedValue);
            } else if (!input.skipField(tag)) {
                return this;
            }
        }
    }
}
