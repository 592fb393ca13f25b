/*
 * Protobuf message for one motion sample: an id, a 64-bit timestamp, x and y floats, and a flag.
 * mergeFrom reads each by its tag until the input ends or an unknown field cannot be skipped.
 */
package com.kwai.network.core;

public final class ProtoMotionSample extends ProtoMessage {
    public int id;
    public long timestamp;
    public float x;
    public float y;
    public boolean flag;

    public ProtoMotionSample() {
        reset();
    }

    public ProtoMotionSample reset() {
        this.id = 0;
        this.timestamp = 0;
        this.x = 0.0f;
        this.y = 0.0f;
        this.flag = false;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                break;
            } else if (tag == 8) {
                this.id = input.readInt32();
            } else if (tag == 16) {
                // Tag 16 is field 2 as a varint, read as int64 so the timestamp keeps the full
                // long range.
                this.timestamp = input.readInt64();
            } else if (tag == 29) {
                this.x = Float.intBitsToFloat(input.readFixed32());
            } else if (tag == 37) {
                this.y = Float.intBitsToFloat(input.readFixed32());
            } else if (tag == 40) {
                // Tag 40 = (5 << 3) | 0 is field 5 as a varint, read as a boolean.
                this.flag = input.readBool();
            } else {
                if (!input.skipField(tag)) {
                    break;
                }
            }
        }
        return this;
    }
}
