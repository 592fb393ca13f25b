/*
 * Decodes a protobuf message made of six optional sub-messages, fields 1 to 6, read with tags 10
 * through 50 in steps of 8. Each tag is the field number times 8 plus wire type 2, so field 3
 * gives 3*8+2 = 26. A sub-message is created the first time its tag appears, and later occurrences
 * of the same tag merge into the existing object instead of replacing it.
 */
package com.kwai.network.core;

public final class ReportMessage extends ProtoMessage {

    /**
     * Shared zero-length array returned by getInstances; the volatile field and the second check
     * under INIT_LOCK make sure it is created once, and later calls skip the lock.
     */
    public static volatile ReportMessage[] instances = null;

    public ReportHeader header;
    public ReportBody body;
    public ReportMeta meta;
    public ReportExtra extra;
    public ReportDetail detail;
    public ReportInfo info;

    public static ReportMessage[] getInstances() {
        if (instances == null) {
            synchronized (ProtoInternal.INIT_LOCK) {
                if (instances == null) {
                    instances = new ReportMessage[0];
                }
            }
        }

        return instances;
    }

    public ReportMessage() {
        clear();
    }

    public ReportMessage clear() {
        header = null;
        body = null;
        meta = null;
        extra = null;
        detail = null;
        info = null;
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if (tag != 0) {
                if (tag == 10) {
                    if (header == null) {
                        header = new ReportHeader();
                    }

                    input.readMessage(header);
                } else if (tag == 18) {
                    if (body == null) {
                        body = new ReportBody();
                    }

                    input.readMessage(body);
                } else if (tag == 26) {
                    if (meta == null) {
                        meta = new ReportMeta();
                    }

                    input.readMessage(meta);
                } else if (tag == 34) {
                    if (extra == null) {
                        extra = new ReportExtra();
                    }

                    input.readMessage(extra);
                } else if (tag == 42) {
                    if (detail == null) {
                        detail = new ReportDetail();
                    }

                    input.readMessage(detail);
                } else if (tag == 50) {
                    if (info == null) {
                        info = new ReportInfo();
                    }

                    input.readMessage(info);
                } else if (!input.skipField(tag)) {
                    return this;
                }
            } else {
                return this;
            }
        }
    }
}
