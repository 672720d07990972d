/*
 * Holds one item record of four fields (name, enabled, count, timestamp) and converts it to and
 * from the protobuf wire format. The reading constructor fills fields tag by tag and records each
 * one seen in bits. writeTo and getSerializedSize handle only fields whose bit is set, in
 * field-number order. Size and completeness checks are cached in fields that start at -1, and name
 * is turned into UTF-8 bytes once and kept in that form. ItemParser creates instances through the
 * reading constructor, while ItemBuilder assigns the package-private fields directly.
 */
package com.lanretro.starmobile.engine.manifest;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;

public final class Item extends j implements ItemOrBuilder {
    /**
     * Built by the private constructor; its defaults are set by the static block below, which runs
     * after PARSER is assigned.
     */
    private static final Item DEFAULT_INSTANCE = new Item('\0');
    public static v PARSER = new ItemParser();
    /**
     * Presence mask: 1 name, 2 enabled, 4 count, 8 timestamp. A field whose bit is clear is
     * neither sized nor written, even if it holds a value.
     */
    int bits;
    /**
     * Holds either a String or a ByteString; getNameBytes replaces a String with its UTF-8 bytes
     * on first use.
     */
    Object name;
    boolean enabled;
    int count;
    long timestamp;
    /**
     * -1 until isInitialized runs, then 1 if name is present and 0 otherwise.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize computes the encoded length, then that length.
     */
    private int memoizedSerializedSize;

    /**
     * Used by ItemBuilder, which assigns every field itself; initFields is not run here, so name
     * stays null until assigned.
     */
    Item() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static Item getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE.initFields();
    }

    Item(f input) {
        super((byte) 0);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
        // Defaults are set before reading, so fields absent from the input hold "", false, 0 and
        // 0L.
        initFields();

        try {
            boolean done = false;
            // Tag 0 ends the input. Any other unlisted tag goes to input.skipField, and a false
            // result stops reading.
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        continue;
                    // Tag 10 is field 1 with wire type 2 (1<<3 | 2), a length-delimited value, so
                    // name keeps the raw ByteString read here.
                    case 10:
                        bits |= 1;
                        name = input.readBytes();
                        continue;
                    // Tags 16, 24 and 32 are fields 2, 3 and 4 as varints (2<<3, 3<<3, 4<<3); a
                    // tag seen twice keeps the last value read.
                    case 16:
                        bits |= 2;
                        enabled = input.readBool();
                        continue;
                    case 24:
                        bits |= 4;
                        count = input.readInt32();
                        continue;
                    case 32:
                        bits |= 8;
                        timestamp = input.readInt64();
                        continue;
                }

                if (!input.skipField(tag)) {
                    done = true;
                }
            }
        } catch (n e) {
            // Rethrows the checked exception unchecked, after attaching this partly filled message
            // through setUnfinishedMessage.
            throw Item.<RuntimeException>sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e) {
            // Any other I/O failure is wrapped in a new n with the same message text before the
            // same rethrow.
            throw Item.<RuntimeException>sneakyThrow((new n(e.getMessage())).setUnfinishedMessage(this));
        }
    }

    private Item(char c) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Precondition: name holds a String or a ByteString, or the cast fails. Example: name "ab"
     * becomes a two-byte ByteString on the first call, and later calls return that cached object.
     */
    private ByteString getNameBytes() {
        Object ref = name;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            name = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    private void initFields() {
        name = "";
        enabled = false;
        count = 0;
        timestamp = 0L;
    }

    public static ItemBuilder newBuilder() {
        return new ItemBuilder();
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Called first so the cached size is filled before any bytes go out; fields are then
        // written in the order they were counted.
        getSerializedSize();
        if ((bits & 1) == 1) {
            output.writeBytes(1, getNameBytes());
        }

        if ((bits & 2) == 2) {
            output.writeBool(2, enabled);
        }

        if ((bits & 4) == 4) {
            output.writeInt32(3, count);
        }

        if ((bits & 8) == 8) {
            output.writeInt64(4, timestamp);
        }

    }

    public final boolean hasName() {
        return (bits & 1) == 1;
    }

    public final boolean hasEnabled() {
        return (bits & 2) == 2;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final boolean hasCount() {
        return (bits & 4) == 4;
    }

    public final int getCount() {
        return count;
    }

    public final boolean hasTimestamp() {
        return (bits & 8) == 8;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        } else if (!hasName()) {
            memoizedIsInitialized = 0;
            return false;
        } else {
            memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            // Example: with only count set, bits is 4 and the size is just computeInt32Size(3,
            // count); with bits 0 the size is 0.
            size = 0;
            if ((bits & 1) == 1) {
                size += g.computeBytesSize(1, getNameBytes());
            }

            if ((bits & 2) == 2) {
                size += g.computeBoolSize(2);
            }

            if ((bits & 4) == 4) {
                size += g.computeInt32Size(3, count);
            }

            if ((bits & 8) == 8) {
                size += g.computeInt64Size(4, timestamp);
            }

            memoizedSerializedSize = size;
            return size;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
