/*
 * Decodes the three fields that describe one block-listed app and encodes them back: two text
 * fields, kept as raw bytes until asked for, and one unsigned number. Each text field holds either
 * a ByteString or a String. Parsing stores the bytes; getName and getDescription swap in the
 * decoded String, and getNameBytes and getDescriptionBytes swap the bytes back for writing.
 * bitField records which fields were read, and only those fields are sized and written. The shared
 * default instance fills in when a BlockListEntry has no header.
 */
package com.lanretro.starmobile.engine.model.proto;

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
 * The name, description and type of a block-listed app, copied into Report fields 1 to 3, and numbered
 * like them: 1 name, 2 description, 3 type (uint32).
 */
public final class EntryHeader extends j {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new EntryHeader(input, extensionRegistry);
        }
    };
    /**
     * Built with the no-argument constructor, so every field is empty or 0 and bitField is 0; this
     * instance sizes to 0 and writes nothing.
     */
    private static final EntryHeader DEFAULT_INSTANCE = new EntryHeader();

    int bitField;
    /**
     * Holds either a String or a ByteString; the empty String is the value when the field is
     * unset.
     */
    Object name = "";
    Object description = "";
    int type;
    private int memoizedSerializedSize = -1;

    EntryHeader() {
    }

    EntryHeader(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tags 10 and 18 are fields 1 and 2 with wire type 2; the bytes are stored
                    // here without being decoded.
                    case 10:
                        this.bitField |= 1;
                        this.name = input.readBytes();
                        break;
                    case 18:
                        this.bitField |= 2;
                        this.description = input.readBytes();
                        break;
                    // Tag 24 is field 3 with wire type 0, that is (3 << 3) | 0, read as an
                    // unsigned varint.
                    case 24:
                        this.bitField |= 4;
                        this.type = input.readUInt32();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    public static EntryHeader getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        // The decoded String is kept only when the bytes are valid UTF-8; otherwise the original
        // bytes stay, so writeTo still emits exactly what was read, and each call decodes again.
        if (bs.isValidUtf8()) {
            this.name = s;
        }
        return s;
    }

    public final String getDescription() {
        Object ref = this.description;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.description = s;
        }
        return s;
    }

    /**
     * The value is unsigned on the wire but returned as an int, so values above 2147483647 come
     * back negative.
     */
    public final int getType() {
        return this.type;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getNameBytes() {
        Object ref = this.name;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name = b;
            return b;
        }
        return (ByteString) ref;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getDescriptionBytes() {
        Object ref = this.description;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.description = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, getDescriptionBytes());
        }
        if ((this.bitField & 4) == 4) {
            output.writeUInt32(3, this.type);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // For example, a header where only the name "ab" was read gives 4: one tag byte, one
        // length byte and the 2 bytes; adding type 5 adds 2 more bytes, for a total of 6.
        if ((this.bitField & 1) == 1) {
            size += g.computeBytesSize(1, getNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeBytesSize(2, getDescriptionBytes());
        }
        if ((this.bitField & 4) == 4) {
            size += g.computeUInt32Size(3, this.type);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // No field is required, so every header passes, whether it was read or is the default.
        return true;
    }
}
