/*
 * Immutable message holding one repeated string field, field 1, of items. The constructor that
 * takes input reads it tag by tag, and writeTo writes each item back under field 1.
 * getSerializedSize computes the encoded length once and memoizes it. Builders come from
 * newBuilder, toBuilder and newBuilderFrom, which merge an existing instance into a fresh builder.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.UnmodifiableLazyStringList;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;
import java.util.List;

public final class BlockList extends j implements BlockListOrBuilder {
    public static v PARSER = new BlockListParser();
    private static final BlockList DEFAULT_INSTANCE;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Holds the read-only empty list on the default instance, and a read-only wrapper after
     * parsing when at least one item was read.
     */
    LazyStringList items;

    static {
        DEFAULT_INSTANCE = new BlockList('\0');
        // The char constructor leaves items unset, so the default instance gets the shared empty
        // list here.
        DEFAULT_INSTANCE.items = LazyStringArrayList.EMPTY;
    }

    BlockList() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    // Used only for the default instance.
    private BlockList(char noInit) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Items are appended in the order their tags appear, so duplicate strings are all kept.
     */
    BlockList(f input) throws n {
        super((byte) 0);
        // Bit 1 records that items has been replaced by a list owned by this instance, so the
        // static LazyStringArrayList.EMPTY is never appended to.
        int mutableBits = 0;
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.items = LazyStringArrayList.EMPTY;
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // field 1, length-delimited
                    case 10:
                        if ((mutableBits & 1) != 1) {
                            this.items = new LazyStringArrayList();
                            mutableBits |= 1;
                        }
                        this.items.add(input.readBytes());
                        break;
                    default:
                        // Any other tag goes to input.skipField; a false result ends the loop just
                        // as tag 0 does.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // Attaches the partly parsed message, holding whatever items were read before the
            // failure, to the exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            // Other I/O failures are turned into an n that carries the same partial message.
            throw new n(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on failure as well as on success, so the partial message attached to an
            // exception also exposes its items read-only.
            if ((mutableBits & 1) == 1) {
                this.items = new UnmodifiableLazyStringList(this.items);
            }
        }
    }

    public static BlockListBuilder newBuilderFrom(BlockList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static BlockList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BlockListBuilder newBuilder() {
        return new BlockListBuilder();
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Called for its side effect: it fills the memoized size before any item is written.
        getSerializedSize();
        for (int i = 0; i < this.items.size(); i++) {
            output.writeBytes(1, this.items.getByteString(i));
        }
    }

    public final List getItemList() {
        return this.items;
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final BlockListBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != (byte) -1) {
            boolean initialized;
            if (isInitialized == (byte) 1) {
                initialized = true;
            } else {
                initialized = false;
            }
            return initialized;
        }
        // No required fields are checked, so the first call stores 1 and returns true. Later calls
        // return the stored flag.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.items.size(); i++) {
            size += g.computeBytesSizeNoTag(this.items.getByteString(i));
        }
        // Adds one tag byte per item, since tag 10 fits in a single byte. Three items add 3 bytes
        // on top of the sum of their per-item sizes.
        size += this.items.size() * 1;
        this.memoizedSerializedSize = size;
        return size;
    }
}
