/*
 * Protobuf message for a labelled location point. mergeFrom reads tagged fields from a
 * ProtoInputStream until the end tag 0. reset restores the defaults and is called by the
 * constructor.
 */
package com.kwai.network.core;

public final class ProtoLocationPoint extends ProtoMessage {
    public float altitude;
    public float latitude;
    public String label;
    public float accuracy;

    public ProtoLocationPoint() {
        reset();
    }

    public ProtoLocationPoint reset() {
        this.latitude = 0.0f;
        this.label = "";
        this.accuracy = 0.0f;
        this.altitude = 0.0f;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                break;
            } else if (tag == 13) {
                this.latitude = Float.intBitsToFloat(input.readFixed32());
            } else if (tag == 18) {
                this.label = input.readString();
            } else if (tag == 29) {
                this.accuracy = Float.intBitsToFloat(input.readFixed32());
            } else if (tag == 37) {
                this.altitude = Float.intBitsToFloat(input.readFixed32());
            } else {
                // Unknown tags are skipped. A false from skipField stops parsing, keeping any
                // fields already read.
                if (!input.skipField(tag)) {
                    break;
                }
            }
        }
        return this;
    }
}
