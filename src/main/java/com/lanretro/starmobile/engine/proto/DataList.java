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

/**
 * A message with one repeated field 1, held in items; the static parser field builds instances.
 */
public final class DataList extends j implements DataListOrBuilder {
    public static v parser = new DataListParser();
    private static final DataList defaultInstance;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    LazyStringList items;

    static {
        defaultInstance = new DataList('\0');
        // The default instance never runs the parsing constructor, so items is given
        // LazyStringArrayList.EMPTY here.
        defaultInstance.items = LazyStringArrayList.EMPTY;
    }

    /**
     * Leaves items null, so whoever uses this constructor must set items before writeTo,
     * getSerializedSize() or isInitialized().
     */
    DataList() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    // Used only for the default instance.
    private DataList(char unused) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    DataList(f input) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        this.items = LazyStringArrayList.EMPTY;
        // Bit 1 of mutable_bitField0_ records that items was replaced by a new LazyStringArrayList
        // during this parse.
        boolean done = false;
        int mutable_bitField0_ = 0;
        try {
            while (!done) {
                int tag = input.readTag();
                // Tag 0 ends the input. Tag 10 is field 1, length-delimited (1 << 3 | 2).
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        // The first item swaps the shared LazyStringArrayList.EMPTY for a new
                        // LazyStringArrayList, so later items go into a list this object owns.
                        if ((mutable_bitField0_ & 1) != 1) {
                            this.items = new LazyStringArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        this.items.add(input.readBytes());
                        break;
                    default:
                        // Unknown tags are skipped, and a false result from input.skipField(tag)
                        // stops the loop.
                        if (!input.skipField(tag)) {
                            done = true;
                            break;
                        } else {
                            break;
                        }
                }
            }
        } catch (n e) {
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e2) {
            throw sneakyThrow(new n(e2.getMessage()).setUnfinishedMessage(this));
        } finally {
            // This runs even when parsing throws, so a partly read list is still wrapped in an
            // UnmodifiableLazyStringList. An untouched LazyStringArrayList.EMPTY stays as is.
            if ((mutable_bitField0_ & 1) == 1) {
                this.items = new UnmodifiableLazyStringList(this.items);
            }
        }
    }

    public static DataList getDefaultInstance() {
        return defaultInstance;
    }

    public static DataListBuilder newBuilderFrom(DataList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static DataListBuilder newBuilder() {
        return new DataListBuilder();
    }

    @Override
    public void writeTo(g output) throws IOException {
        // Computes and caches the size before the first field is written.
        getSerializedSize();
        for (int i = 0; i < this.items.size(); i++) {
            output.writeBytes(1, this.items.getByteString(i));
        }
    }

    public DataListBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    @Override
    public boolean isInitialized() {
        boolean initialized = true;
        byte isInitialized = this.memoizedIsInitialized;
        // -1 means not yet checked, 1 means true and 0 means false.
        if (isInitialized != -1) {
            if (isInitialized != (byte) 1) {
                initialized = false;
            }
            return initialized;
        }
        // There are no required fields, so the first call caches 1 and every call returns true.
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public int getSerializedSize() {
        int size2 = this.memoizedSerializedSize;
        // The size is cached after the first call, so items must not change after that.
        if (size2 != -1) {
            return size2;
        }
        int dataSize = 0;
        int i = 0;
        while (i < this.items.size()) {
            dataSize += g.computeBytesSizeNoTag(this.items.getByteString(i));
            i++;
        }
        // Adds one byte per item for tag 10 on top of what g.computeBytesSizeNoTag returns.
        // Example: values 5, 5 and 7 give 17 + 3 = 20.
        int size3 = dataSize + (this.items.size() * 1);
        this.memoizedSerializedSize = size3;
        return size3;
    }

    // Throws a checked exception from a constructor that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
