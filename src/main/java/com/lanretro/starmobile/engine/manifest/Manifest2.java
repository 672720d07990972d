/*
 * Holds nine optional fields, a presence bit for each of the first eight plus a list of Item
 * messages, and writes them as fields 1 to 9 in that order. writeTo first calls getSerializedSize,
 * which caches the size and converts title from String to ByteString, so the write reuses both.
 * isInitialized needs bits 16, 32, 64 and 128 and every item to be initialized.
 */
package com.lanretro.starmobile.engine.manifest;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.s;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The message ManifestBuilder2 builds. Its first six fields have the types of Manifest's first six;
 * the tree fixes no field numbers, so they follow the order of the builder's presence bits:
 * 1 titleBytes, 2 valueBytes (bytes), 3 title, 4 role (InstallScope), 5 rangeStart, 6 rangeEnd
 * (uint64), 7 count, 8 flags (uint32), 9 items (repeated Item). rangeStart, rangeEnd, count and
 * flags are required.
 */
public final class Manifest2 extends j implements ManifestOrBuilder2 {
    /**
     * Shared instance with every field at its initial value and no bit set, so isInitialized is
     * false for it.
     */
    private static final Manifest2 DEFAULT_INSTANCE = new Manifest2();

    /**
     * Bits 1 to 128 mark fields 1 to 8 as present; items has no bit.
     */
    int bitField;
    ByteString titleBytes = ByteString.EMPTY;
    ByteString valueBytes = ByteString.EMPTY;
    /**
     * A String until it is first encoded, then the ByteString that replaces it.
     */
    Object title = "";
    InstallScope role = InstallScope.USER;
    long rangeStart;
    long rangeEnd;
    int count;
    int flags;
    List items = Collections.emptyList();
    /**
     * -1 until getSerializedSize first stores a value.
     */
    private int memoizedSerializedSize = -1;

    Manifest2() {
    }

    public static Manifest2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasTitleBytes() {
        return (this.bitField & 1) == 1;
    }

    public final ByteString getTitleBytes() {
        return this.titleBytes;
    }

    public final boolean hasValueBytes() {
        return (this.bitField & 2) == 2;
    }

    public final ByteString getValueBytes() {
        return this.valueBytes;
    }

    public final boolean hasTitle() {
        return (this.bitField & 4) == 4;
    }

    public final boolean hasRole() {
        return (this.bitField & 8) == 8;
    }

    public final InstallScope getRole() {
        return this.role;
    }

    public final boolean hasRangeStart() {
        return (this.bitField & 16) == 16;
    }

    public final long getRangeStart() {
        return this.rangeStart;
    }

    public final boolean hasRangeEnd() {
        return (this.bitField & 32) == 32;
    }

    public final long getRangeEnd() {
        return this.rangeEnd;
    }

    public final boolean hasCount() {
        return (this.bitField & 64) == 64;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean hasFlags() {
        return (this.bitField & 128) == 128;
    }

    public final int getFlags() {
        return this.flags;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getTitleEncoded() {
        // Later calls find the ByteString and return it without encoding again.
        Object ref = this.title;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.title = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Computes and caches the size before any byte is written; this also converts title.
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, this.titleBytes);
        }
        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, this.valueBytes);
        }
        if ((this.bitField & 4) == 4) {
            output.writeBytes(3, getTitleEncoded());
        }
        if ((this.bitField & 8) == 8) {
            // The scope is written as its getNumber value in an int32 field.
            output.writeInt32(4, this.role.getNumber());
        }
        if ((this.bitField & 16) == 16) {
            // uint64 encoding treats the long as unsigned.
            output.writeUInt64(5, this.rangeStart);
        }
        if ((this.bitField & 32) == 32) {
            output.writeUInt64(6, this.rangeEnd);
        }
        if ((this.bitField & 64) == 64) {
            output.writeUInt32(7, this.count);
        }
        if ((this.bitField & 128) == 128) {
            output.writeUInt32(8, this.flags);
        }
        // Items are written in list order, each as a nested field 9.
        for (int i = 0; i < this.items.size(); i++) {
            output.writeMessage(9, (s) this.items.get(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        // Once computed, the stored size is returned without walking the fields again.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            size += g.computeBytesSize(1, this.titleBytes);
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeBytesSize(2, this.valueBytes);
        }
        if ((this.bitField & 4) == 4) {
            // Sizing the title encodes it, so writeTo finds the ByteString ready.
            size += g.computeBytesSize(3, getTitleEncoded());
        }
        if ((this.bitField & 8) == 8) {
            size += g.computeInt32Size(4, this.role.getNumber());
        }
        if ((this.bitField & 16) == 16) {
            size += g.computeUInt64Size(5, this.rangeStart);
        }
        if ((this.bitField & 32) == 32) {
            size += g.computeUInt64Size(6, this.rangeEnd);
        }
        if ((this.bitField & 64) == 64) {
            size += g.computeUInt32Size(7, this.count);
        }
        if ((this.bitField & 128) == 128) {
            size += g.computeUInt32Size(8, this.flags);
        }
        for (int i = 0; i < this.items.size(); i++) {
            size += g.computeMessageSize(9, (s) this.items.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // Fields 5 to 8 (bits 16, 32, 64 and 128) are required; if any is missing the check fails
        // before items are looked at.
        if ((this.bitField & 16) != 16) {
            return false;
        }
        if ((this.bitField & 32) != 32) {
            return false;
        }
        if ((this.bitField & 64) != 64) {
            return false;
        }
        if ((this.bitField & 128) != 128) {
            return false;
        }
        // Each item must itself report initialized; an empty list passes.
        for (int i = 0; i < this.items.size(); i++) {
            if (!((Item) this.items.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
