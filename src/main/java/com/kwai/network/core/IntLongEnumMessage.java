package com.kwai.network.core;

/**
 * Message with three optional scalar fields:
 * - int32 intValue = 1;
 * - int64 longValue = 2;
 * - enum enumValue = 3, read as int32; values other than 0, 1 and 2 are ignored.
 */
public final class IntLongEnumMessage extends ProtoMessage {
    public int intValue;
    public long longValue;
    public int enumValue;

    public IntLongEnumMessage() {
        clear();
    }

    public IntLongEnumMessage clear() {
        intValue = 0;
        longValue = 0L;
        enumValue = 0;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            if (tag == 8) {
                this.intValue = input.readInt32();
            } else if (tag == 16) {
                this.longValue = input.readInt64();
            } else if (tag == 24) {
                int rawEnum = input.readInt32();
                // Known enumeration values only
                if (rawEnum == 0 || rawEnum == 1 || rawEnum == 2) {
                    // An unknown value keeps whatever enumValue held before; it is not reset to 0.
                    this.enumValue = rawEnum;
                }
            } else if (!input.skipField(tag)) {
                return this;
            }
        }
    }
}
