/*
 * Decodes a protobuf message whose field 2 (tag 18, length-delimited) is merged entry by entry
 * into the headers map; the map returned by mergeMapEntry replaces the field after each entry, and
 * clear resets it to null.
 */
package com.kwai.network.core;

import java.util.Map;

public final class HeaderMessage extends ProtoMessage {

    public Map<String, String> headers;

    public HeaderMessage() {
        clear();
    }

    public HeaderMessage clear() {
        headers = null;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        MraidError.MapFactory headersDefaultEntry = MraidError.factory;

        // Tag 0 marks the end of input; an unknown tag is skipped, and a failed skip ends the loop
        // and returns the message as parsed so far.
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                if (tag == 10) {
                    input.readString();
                } else {
                    if (tag != 18) {
                        if (!input.skipField(tag)) {
                            break;
                        }
                        continue;
                    }

                    headers = ProtoInternal.mergeMapEntry(input, headers, headersDefaultEntry, 9, 9, null, 10, 18);
                }
            } else {
                return this;
            }
        }

        return this;
    }

}
