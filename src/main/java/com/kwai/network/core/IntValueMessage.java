/*
 * Holds one int32 value decoded from protobuf wire data, 0 when absent.
 */
package com.kwai.network.core;

/**
 * Helper message with a single int32 field (field number 1)
 */
public final class IntValueMessage extends ProtoMessage {
    public int value;

    public IntValueMessage() {
        clear();
    }

    public IntValueMessage clear() {
        value = 0;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // Tag 8 is field 1 with varint wire type; other fields are skipped, and reading stops
            // at tag 0 or when a field cannot be skipped.
            if (tag == 8) {
                this.value = input.readInt32();
            } else if (!input.skipField(tag)) {
                return this;
            }
        }
    }
}
