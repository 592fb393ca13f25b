/*
 * Decodes a tagged binary message into a config record that holds strings, small enum-like ints, a
 * flag, four nested sections and three lists of item messages. Each mergeFrom reads tags until
 * readTag returns 0 and sends each known tag to its field. Any other tag goes to skipField, and a
 * false result stops decoding while keeping the fields already read. Nested messages are created
 * only when their tag arrives and are then merged in place. Lists grow by copying into a larger
 * array. reset, which the constructors call, sets the defaults; merging again without it appends
 * to the lists.
 */
package com.kwai.network.core;

public final class ConfigPayload extends ProtoMessage {
    public static final class KeyValueItem extends ProtoMessage {
        /**
         * Zero-length array shared by every empty list of this type; volatile so the
         * double-checked assignment below is seen by other threads.
         */
        public static volatile KeyValueItem[] cache;
        public String key;
        public String value;

        public KeyValueItem() {
            this.reset();
        }

        /**
         * Takes the lock only while the cache is still null; the second check inside the lock
         * means every caller gets the same instance.
         */
        public static KeyValueItem[] emptyArray() {
            if(ConfigPayload.KeyValueItem.cache == null) {
                Object lock = SyncHolder.lock;
                synchronized(lock) {
                    if(ConfigPayload.KeyValueItem.cache == null) {
                        ConfigPayload.KeyValueItem.cache = new KeyValueItem[0];
                    }
                }
            }

            return ConfigPayload.KeyValueItem.cache;
        }

        /**
         * Uses empty strings rather than null, so decoded items whose tags never appear still give
         * readers non-null values; returns this for chaining.
         */
        public KeyValueItem reset() {
            this.key = "";
            this.value = "";
            return this;
        }

        @Override  // com.kwai.network.core.ProtoMessage
        public ProtoMessage mergeFrom(ProtoInputStream inputStream) {
            int tag;
            while((tag = inputStream.readTag()) != 0) {
                if(tag == 10) {
                    this.key = inputStream.readString();
                }
                else if(tag == 18) {
                    this.value = inputStream.readString();
                }
                else if(!inputStream.skipField(tag)) {
                    // Ends decoding early but keeps whatever key and value were already read.
                    return this;
                }
            }

            return this;
        }
    }

    /**
     * Uses the same layout and decode rules as KeyValueItem, with name in place of key.
     */
    public static final class NamedItem extends ProtoMessage {
        public static volatile NamedItem[] cache;
        public String name;
        public String value;

        public NamedItem() {
            this.reset();
        }

        public static NamedItem[] emptyArray() {
            if(ConfigPayload.NamedItem.cache == null) {
                Object lock = SyncHolder.lock;
                synchronized(lock) {
                    if(ConfigPayload.NamedItem.cache == null) {
                        ConfigPayload.NamedItem.cache = new NamedItem[0];
                    }
                }
            }

            return ConfigPayload.NamedItem.cache;
        }

        public NamedItem reset() {
            this.name = "";
            this.value = "";
            return this;
        }

        @Override  // com.kwai.network.core.ProtoMessage
        public ProtoMessage mergeFrom(ProtoInputStream inputStream) {
            int tag;
            while((tag = inputStream.readTag()) != 0) {
                if(tag == 10) {
                    this.name = inputStream.readString();
                }
                else if(tag == 18) {
                    this.value = inputStream.readString();
                }
                else if(!inputStream.skipField(tag)) {
                    return this;
                }
            }

            return this;
        }
    }

    /**
     * Holds one label and a list of names; names are gathered by appending each run of their tag.
     */
    public static final class TagItem extends ProtoMessage {
        public static volatile TagItem[] cache;
        public String label;
        public String[] names;

        public TagItem() {
            this.reset();
        }

        public static TagItem[] emptyArray() {
            if(ConfigPayload.TagItem.cache == null) {
                Object lock = SyncHolder.lock;
                synchronized(lock) {
                    if(ConfigPayload.TagItem.cache == null) {
                        ConfigPayload.TagItem.cache = new TagItem[0];
                    }
                }
            }

            return ConfigPayload.TagItem.cache;
        }

        public TagItem reset() {
            // Starts on the shared empty array; mergeFrom only ever replaces this reference with a
            // new array and never writes into it.
            this.names = RepeatedFieldUtils.EMPTY_STRINGS;
            this.label = "";
            return this;
        }

        @Override  // com.kwai.network.core.ProtoMessage
        public ProtoMessage mergeFrom(ProtoInputStream inputStream) {
            while(true) {
                int tag = inputStream.readTag();
                if(tag == 0) {
                    return this;
                }

                if(tag != 10) {
                    if(tag != 18) {
                        if(!inputStream.skipField(tag)) {
                            return this;
                        }
                    }
                    else {
                        this.label = inputStream.readString();
                    }
                }
                else {
                    // Grow the array and append the packed run of repeated strings
                    int count = RepeatedFieldUtils.repeatedFieldArrayLength(inputStream, 10);
                    // The count includes the name whose tag was just read. Example: with 2 stored
                    // names and a count of 3, the new array has 5 slots and slots 2 to 4 are
                    // filled.
                    String[] oldNames = this.names;
                    // A null array is treated as empty.
                    int index = oldNames == null ? 0 : oldNames.length;
                    String[] newNames = new String[index + count];
                    if(index != 0) {
                        System.arraycopy(oldNames, 0, newNames, 0, index);
                    }

                    // Each name except the last is followed by readTag, which consumes the next
                    // name's tag. The last read skips this, so the outer loop's readTag sees the
                    // following field.
                    while(index < newNames.length - 1) {
                        newNames[index] = inputStream.readString();
                        inputStream.readTag();
                        ++index;
                    }

                    newNames[index] = inputStream.readString();
                    this.names = newNames;
                }
            }
        }
    }

    public String label;
    /**
     * mergeFrom only stores values 0 to 6 here.
     */
    public int level;
    public TagItem[] tags;
    public boolean enabled;
    public NamedItem[] namedItems;
    public KeyValueItem[] entries;
    /**
     * mergeFrom only stores values 0 to 2 here.
     */
    public int mode;
    /**
     * The four nested messages below stay null until their tag is decoded.
     */
    public ConfigBlock settings;
    public ConfigBlock extra;
    public ConfigSection header;
    public ConfigSection footer;

    public ConfigPayload() {
        this.reset();
    }

    /**
     * Drops the nested messages and points the lists back at the shared empty arrays.
     */
    public ConfigPayload reset() {
        this.label = "";
        this.header = null;
        this.footer = null;
        this.settings = null;
        this.mode = 0;
        this.extra = null;
        this.entries = KeyValueItem.emptyArray();
        this.namedItems = NamedItem.emptyArray();
        this.level = 0;
        this.enabled = false;
        this.tags = TagItem.emptyArray();
        return this;
    }

    @Override  // com.kwai.network.core.ProtoMessage
    public ProtoMessage mergeFrom(ProtoInputStream inputStream) {
        // The inner loop handles every known tag; only an unknown tag breaks out to the skipField
        // call after it.
        readLoop:
        while(true) {
            int tag;
            while(true) {
                tag = inputStream.readTag();
                if(tag == 0) {
                    return this;
                }

                if(tag == 10) {
                    this.label = inputStream.readString();
                }
                else if(tag == 18) {
                    // Created on first use; a later header tag merges into the same object rather
                    // than replacing it.
                    if(this.header == null) {
                        this.header = new ConfigSection();
                    }

                    inputStream.readMessage(this.header);
                }
                else if(tag == 26) {
                    if(this.footer == null) {
                        this.footer = new ConfigSection();
                    }

                    inputStream.readMessage(this.footer);
                }
                else if(tag == 34) {
                    if(this.settings == null) {
                        this.settings = new ConfigBlock();
                    }

                    inputStream.readMessage(this.settings);
                }
                else {
                    if(tag == 40) {
                        // A value outside 0 to 2 is dropped and mode keeps its earlier value; for
                        // example, 7 leaves it unchanged.
                        int modeValue = inputStream.readEnum();
                        switch(modeValue) {
                            case 0: 
                            case 1: 
                            case 2: {
                                this.mode = modeValue;
                                break;
                            }
                            default: {
                                break;
                            }
                        }

                        // Goes back to the inner loop to read the next tag.
                        continue;
                    }

                    if(tag == 50) {
                        if(this.extra == null) {
                            this.extra = new ConfigBlock();
                        }

                        inputStream.readMessage(this.extra);
                    }
                    else if(tag == 58) {
                        // Grow the array and append the packed run of repeated messages
                        int count = RepeatedFieldUtils.repeatedFieldArrayLength(inputStream, 58);
                        // Appends entries the same way TagItem appends names. Every item but the
                        // last is followed by a readTag that eats the next item's tag.
                        KeyValueItem[] oldEntries = this.entries;
                        int index = oldEntries == null ? 0 : oldEntries.length;
                        KeyValueItem[] newEntries = new KeyValueItem[index + count];
                        if(index != 0) {
                            System.arraycopy(oldEntries, 0, newEntries, 0, index);
                        }

                        while(index < newEntries.length - 1) {
                            newEntries[index] = new KeyValueItem();
                            inputStream.readMessage(newEntries[index]);
                            inputStream.readTag();
                            ++index;
                        }

                        newEntries[index] = new KeyValueItem();
                        inputStream.readMessage(newEntries[index]);
                        this.entries = newEntries;
                    }
                    else if(tag == 66) {
                        // Same append as entries, for namedItems.
                        int count = RepeatedFieldUtils.repeatedFieldArrayLength(inputStream, 66);
                        NamedItem[] oldItems = this.namedItems;
                        int index = oldItems == null ? 0 : oldItems.length;
                        NamedItem[] newItems = new NamedItem[index + count];
                        if(index != 0) {
                            System.arraycopy(oldItems, 0, newItems, 0, index);
                        }

                        while(index < newItems.length - 1) {
                            newItems[index] = new NamedItem();
                            inputStream.readMessage(newItems[index]);
                            inputStream.readTag();
                            ++index;
                        }

                        newItems[index] = new NamedItem();
                        inputStream.readMessage(newItems[index]);
                        this.namedItems = newItems;
                    }
                    else if(tag == 72) {
                        // A value of 0 to 6 is stored; any other value, such as 9, is dropped and
                        // level stays as it was.
                        int levelValue = inputStream.readEnum();
                        switch(levelValue) {
                            case 0: 
                            case 1: 
                            case 2: 
                            case 3: 
                            case 4: 
                            case 5: 
                            case 6: {
                                this.level = levelValue;
                                continue readLoop;
                            }
                            default: {
                                continue readLoop;
                            }
                        }
                    }
                    else if(tag == 80) {
                        // A repeated flag tag overwrites the earlier value.
                        this.enabled = inputStream.readBool();
                    }
                    else {
                        if(tag != 90) {
                            // Unknown tag: leave the inner loop so it can be skipped.
                            break;
                        }

                        // Same append as entries, for tags.
                        int count = RepeatedFieldUtils.repeatedFieldArrayLength(inputStream, 90);
                        TagItem[] oldTags = this.tags;
                        int index = oldTags == null ? 0 : oldTags.length;
                        TagItem[] newTags = new TagItem[index + count];
                        if(index != 0) {
                            System.arraycopy(oldTags, 0, newTags, 0, index);
                        }

                        while(index < newTags.length - 1) {
                            newTags[index] = new TagItem();
                            inputStream.readMessage(newTags[index]);
                            inputStream.readTag();
                            ++index;
                        }

                        newTags[index] = new TagItem();
                        inputStream.readMessage(newTags[index]);
                        this.tags = newTags;
                    }
                }
            }

            // A false result from skipField ends decoding, and the object keeps the fields read so
            // far.
            if(!inputStream.skipField(tag)) {
                break;
            }
        }

        return this;
    }
}
