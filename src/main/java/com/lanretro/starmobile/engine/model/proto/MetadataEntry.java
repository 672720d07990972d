/*
 * Decodes one key and value pair of a v3 metadata message and encodes it back. Unlike the text
 * fields of EntryHeader, the key always stays a ByteString: it is never decoded here, and getKey
 * returns the bytes as they were read. bitField marks which of the two fields were read, and only
 * those fields are sized and written. The size is computed once into memoizedSerializedSize.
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
 * One v3 metadata entry (MetadataMessage field 1): field 1 key (bytes, decoded to the behaviour id by
 * V3ResponseParser), field 2 value (int32, the severity). The tree fixes no field numbers; they follow
 * the order V3ResponseParser reads the fields.
 */
public final class MetadataEntry extends j {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new MetadataEntry(input, extensionRegistry);
        }
    };

    int bitField;
    /**
     * Holds ByteString.EMPTY when field 1 is absent, so getKey never returns null.
     */
    ByteString key = ByteString.EMPTY;
    int value;
    private int memoizedSerializedSize = -1;

    MetadataEntry(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2; a second field 1 replaces the first, and
                    // the same holds for a second field 2.
                    case 10:
                        this.bitField |= 1;
                        this.key = input.readBytes();
                        break;
                    // Tag 16 is field 2 with wire type 0, that is (2 << 3) | 0, read as a signed
                    // varint.
                    case 16:
                        this.bitField |= 2;
                        this.value = input.readInt32();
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

    public final ByteString getKey() {
        return this.key;
    }

    /**
     * Returns 0 both when the field was read as 0 and when it was absent; bitField bit 2 tells
     * these cases apart, but no getter exposes it.
     */
    public final int getValue() {
        return this.value;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, this.key);
        }
        if ((this.bitField & 2) == 2) {
            output.writeInt32(2, this.value);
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
            size += g.computeBytesSize(1, this.key);
        }
        if ((this.bitField & 2) == 2) {
            // A negative value is sign-extended to 64 bits on the wire and so takes 10 bytes plus
            // its tag, while a value such as 7 takes 1 byte plus its tag.
            size += g.computeInt32Size(2, this.value);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }
}
