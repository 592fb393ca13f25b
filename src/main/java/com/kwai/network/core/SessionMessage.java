/*
 * Decodes a protobuf session message with two int fields, six optional sub-messages, a string
 * field and two repeated message fields, one of which holds nested SessionMessage children, so the
 * data can form a tree. clear resets the scalars to 0 and the sub-messages to null, and sets
 * children to the shared array from getInstances and items to SessionItem.getInstances().
 * mergeFrom loops over tags until tag 0 or a failed skip. It merges into existing sub-messages and
 * appends to the repeated arrays.
 */
package com.kwai.network.core;

public final class SessionMessage extends ProtoMessage {

    /**
     * Shared zero-length array, created once under INIT_LOCK with a volatile double check; because
     * clear assigns it to children, appending starts from length 0.
     */
    public static volatile SessionMessage[] instances = null;

    public int type;
    public int count;
    public SessionMeta meta;
    public SessionSpec spec;
    public SessionData data;
    public SessionMessage[] children;
    public SessionExtra extra;
    public SessionInfo info;
    public SessionItem[] items;

    public static SessionMessage[] getInstances() {
        if (instances == null) {
            synchronized (ProtoInternal.INIT_LOCK) {
                if (instances == null) {
                    instances = new SessionMessage[0];
                }
            }
        }

        return instances;
    }

    public SessionMessage() {
        clear();
    }

    public SessionMessage clear() {
        type = 0;
        count = 0;
        meta = null;
        spec = null;
        data = null;
        // mergeFrom treats this empty array and a null array the same way, as no prior children.
        children = getInstances();
        extra = null;
        info = null;
        items = SessionItem.getInstances();
        return this;
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputStream input) {
        while (true) {
            int tag = input.readTag();
            if(tag != 0){
                int value;
                // Tags map to fields as field number times 8 plus wire type: 8 and 16 are varint
                // fields 1 and 2, and 26 through 82, in steps of 8, are length-delimited fields 3
                // to 10.
                if(tag != 8) {
                    if (tag != 16) {
                        if (tag != 26) {
                            if (tag != 34) {
                                if (tag != 42) {
                                    if (tag != 50) {
                                        if (tag != 58) {
                                            if (tag != 66) {
                                                if (tag != 74) {
                                                    if (tag != 82) {
                                                        // An unknown tag is skipped; when skipField returns
                                                        // false, parsing stops and returns the message as it
                                                        // stands.
                                                        if(!input.skipField(tag)) {
                                                            return this;
                                                        }
                                                    } else {
                                                        // value is taken as the number of elements to append
                                                        // for tag 82; existing items are kept, and the new
                                                        // ones are added after them.
                                                        value = ProtoWireFormat.getRepeatedFieldArrayLength(input, 82);
                                                        SessionItem[] oldItems = items;
                                                        int index;
                                                        if(oldItems == null) {
                                                            index = 0;
                                                        } else {
                                                            index = oldItems.length;
                                                        }

                                                        // Example: with no prior items and value 1, this is
                                                        // a one-element array whose only entry is read by
                                                        // the final readMessage, with no trailing readTag.
                                                        SessionItem[] newItems = new SessionItem[index + value];
                                                        if(index != 0) {
                                                            System.arraycopy(oldItems, 0, newItems, 0, index);
                                                        }

                                                        // Every element but the last is followed by a
                                                        // readTag that consumes the tag of the next element;
                                                        // the last one is read without it, so the outer
                                                        // loop's readTag sees the tag that follows the run.
                                                        while(index < newItems.length - 1) {
                                                            newItems[index] = new SessionItem();
                                                            input.readMessage(newItems[index]);
                                                            input.readTag();
                                                            ++index;
                                                        }

                                                        newItems[index] = new SessionItem();
                                                        input.readMessage(newItems[index]);
                                                        items = newItems;
                                                    }
                                                } else {
                                                    if (info == null) {
                                                        info = new SessionInfo();
                                                    }

                                                    input.readMessage(info);
                                                }
                                            } else {
                                                if (extra == null) {
                                                    extra = new SessionExtra();
                                                }

                                                input.readMessage(extra);
                                            }
                                        } else {
                                            input.readString();
                                        }
                                    } else {
                                        value = ProtoWireFormat.getRepeatedFieldArrayLength(input, 50);
                                        SessionMessage[] oldChildren = children;
                                        int index = 0;
                                        if (oldChildren != null) {
                                            index = oldChildren.length;
                                        }
                                        // Example: with 2 existing children and value 3, total is
                                        // 5; indices 0 and 1 are copied, 2 and 3 are each read
                                        // followed by a readTag, and 4 is read last.
                                        int total = value + index;
                                        SessionMessage[] newChildren = new SessionMessage[total];
                                        if (index != 0) {
                                            System.arraycopy(oldChildren, 0, newChildren, 0, index);
                                        }

                                        while (index < total - 1) {
                                            newChildren[index] = new SessionMessage();
                                            input.readMessage(newChildren[index]);
                                            input.readTag();
                                            ++index;
                                        }

                                        newChildren[index] = new SessionMessage();
                                        input.readMessage(newChildren[index]);
                                        children = newChildren;
                                    }
                                } else {
                                    // As with the other sub-messages, a repeated tag 42 merges
                                    // into the existing SessionData instead of replacing it.
                                    if (data == null) {
                                        data = new SessionData();
                                    }

                                    input.readMessage(data);
                                }
                            } else {
                                if (spec == null) {
                                    spec = new SessionSpec();
                                }

                                input.readMessage(spec);
                            }
                        } else {
                            if (meta == null) {
                                meta = new SessionMeta();
                            }

                            input.readMessage(meta);
                        }
                    } else {
                        // count keeps the last value read, with no range check.
                        count = input.readInt32();
                    }
                } else {
                    // Only values 0 to 13 are stored in type; any other value is read and ignored,
                    // leaving the previous type in place, and in both cases the loop goes on to
                    // the next tag.
                    value = input.readInt32();
                    switch(value) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            type = value;
                        default:
                            continue;
                    }
                }
            } else {
                return this;
            }
        }
    }

}
