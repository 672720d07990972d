/*
 * Holds one key/value pair of strings and reads and writes it in protobuf wire form. The parsing
 * constructor sets a presence bit for each field it reads, and writeTo and getSerializedSize emit
 * only the fields whose bit is set. Each string is kept as either a String or a ByteString. The
 * getters decode bytes to text and keep the text when it is valid UTF-8, while serialising encodes
 * text to bytes and keeps the bytes, so the stored form follows the last use.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;

/**
 * One string of a string table (BatchItem field 2): field 1 key (the string id), field 2 value (the
 * text). The tree fixes no field numbers; they follow the order the builder declares the fields.
 */
public final class ItemMessage extends j {
    /**
     * Creates a new message from the input on every call; the registry is passed on to the parsing
     * constructor.
     */
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new ItemMessage(input, extensionRegistry);
        }
    };
    /**
     * Template for ItemMessageBuilder, which starts from a copy of it instead of writing to it.
     */
    private static final ItemMessage DEFAULT_INSTANCE = new ItemMessage();

    int bitField;
    Object key = "";
    Object value = "";
    /**
     * -1 means not yet computed, while 0 is a valid cached size for a message with no fields set.
     * The copy constructor does not copy this field, so every copy starts at -1.
     */
    private int memoizedSerializedSize = -1;

    ItemMessage() {
    }

    // Copies every field; the builder works on such a copy.
    ItemMessage(ItemMessage other) {
        this.bitField = other.bitField;
        this.key = other.key;
        this.value = other.value;
    }

    ItemMessage(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field << 3) | wire type: 10 is field 1 and 18 is field 2, both
                // length-delimited, and 0 means the input has ended.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        this.bitField |= 1;
                        this.key = input.readBytes();
                        break;
                    case 18:
                        this.bitField |= 2;
                        this.value = input.readBytes();
                        break;
                    default:
                        // Unknown fields are skipped and not kept; a false result from skipField
                        // ends parsing just as a tag of 0 does.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // On either path the exception carries this partly filled message, with the fields
            // read so far and their bits.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    public static ItemMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ItemMessageBuilder newBuilder() {
        return new ItemMessageBuilder();
    }

    public final String getKey() {
        Object ref = this.key;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        // Bytes that are not valid UTF-8 stay stored as bytes, so they are written back unchanged
        // and decoded again on each call.
        if (bs.isValidUtf8()) {
            this.key = s;
        }
        return s;
    }

    public final String getValue() {
        Object ref = this.value;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.value = s;
        }
        return s;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getKeyBytes() {
        Object ref = this.key;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.key = b;
            return b;
        }
        return (ByteString) ref;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getValueBytes() {
        Object ref = this.value;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.value = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, getKeyBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, getValueBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            size += g.computeBytesSize(1, getKeyBytes());
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeBytesSize(2, getValueBytes());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }
}
