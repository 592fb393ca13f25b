/*
 * Protobuf message holding a count and an optional nested ProtoBlob. mergeFrom fills them from
 * tagged input and skips fields it does not recognise.
 */
package com.kwai.network.core;

public final class ProtoMessageWithCount extends ProtoMessage {
    public int count;
    public ProtoBlob payload;

    public ProtoMessageWithCount() {
        reset();
    }

    public ProtoMessageWithCount reset() {
        this.count = 0;
        this.payload = null;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                break;
            } else if (tag == 8) {
                this.count = input.readInt32();
            } else if (tag == 16) {
                // Field 2 is read as int32 and discarded, which consumes its bytes so the next tag
                // lines up.
                input.readInt32();
            } else if (tag == 26) {
                // The blob is created on first use and reused, so repeated field-3 entries are
                // read into the same instance.
                if (this.payload == null) {
                    this.payload = new ProtoBlob();
                }
                input.readMessage(this.payload);
            } else {
                if (!input.skipField(tag)) {
                    break;
                }
            }
        }
        return this;
    }
}
