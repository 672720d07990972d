/*
 * Holds one Batch message. The parsing constructor reads protobuf wire tags from an f input into
 * records, type, items and meta. writeTo and getSerializedSize write and measure the same fields
 * in field-number order. The bits field tracks which optional fields were present, so an unset
 * type or meta is left out of the output even though the getters still return defaults.
 * isInitialized() and getSerializedSize() cache their results in a byte and an int, where -1 means
 * not yet computed. The shared default instance has empty lists, type 1 and the default BatchMeta.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A message with repeated fields 1 records and 3 items, optional field 2 type (default 1), and
 * field 4 meta.
 */
public final class Batch extends j implements BatchOrBuilder {
    /**
     * Each parsePartialFrom call on this parser builds a Batch through the parsing constructor.
     */
    public static v parser = new BatchParser();
    private static final Batch defaultInstance;
    /**
     * Bit 1 marks type as present and bit 2 marks meta.
     */
    int bits;
    /**
     * Repeated field 3 as BatchItem messages; after the parsing constructor it is either the
     * shared empty list or an unmodifiable list.
     */
    List items;
    /**
     * -1 means not yet checked, 0 means false and 1 means true, as cached by isInitialized().
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize() first runs; after that it holds the byte count it computed.
     */
    private int memoizedSerializedSize;
    BatchMeta meta;
    List records;
    int type;

    static {
        defaultInstance = new Batch('\0');
        // initFields gives the default instance empty lists, type 1 and the default BatchMeta; the
        // char constructor alone leaves them null.
        defaultInstance.initFields();
    }

    /**
     * Leaves every field null or zero, so the caller must set them before writeTo,
     * getSerializedSize() or isInitialized().
     */
    Batch() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    // Used only for the default instance.
    private Batch(char unused) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    Batch(f input, ExtensionRegistryLite extensionRegistry) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        // Starts from empty lists, type 1 and the default meta, so absent fields read as
        // defaults.
        initFields();
        // Bit 1 marks that records was swapped for a fresh ArrayList in this parse, and bit 4 the
        // same for items; the finally block uses them to pick which lists to freeze.
        int mutable_bitField0_ = 0;
        boolean done = false;
        try {
            while (!done) {
                // A tag is the field number shifted left three bits plus the wire type, so 10 is
                // field 1 length-delimited, 16 is field 2 varint, 26 is field 3 and 34 is field 4;
                // 0 marks the end of input.
                int tag = input.readTag();
                BatchMetaBuilder subBuilder;
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        // The first record replaces the shared empty list with an ArrayList this
                        // object owns, and later records append to it.
                        if ((mutable_bitField0_ & 1) != 1) {
                            this.records = new ArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        this.records.add(input.readMessage(Record.parser, extensionRegistry));
                        break;
                    case 16:
                        // A repeated type tag overwrites the earlier value, so the last one read
                        // wins.
                        this.bits |= 1;
                        this.type = input.readInt32();
                        break;
                    case 26:
                        if ((mutable_bitField0_ & 4) != 4) {
                            this.items = new ArrayList();
                            mutable_bitField0_ |= 4;
                        }
                        this.items.add(input.readMessage(BatchItem.PARSER, extensionRegistry));
                        break;
                    case 34:
                        // When meta was already read, its builder is kept so the new meta is
                        // merged into it instead of replacing it.
                        if ((this.bits & 2) == 2) {
                            subBuilder = this.meta.toBuilder();
                        } else {
                            subBuilder = null;
                        }
                        this.meta = (BatchMeta) input.readMessage(BatchMeta.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.meta);
                            this.meta = subBuilder.buildPartial();
                        }
                        // Set only after the read, so a failure inside readMessage leaves
                        // hasMeta() unchanged.
                        this.bits |= 2;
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
            // Attaches this partly filled Batch to the exception before rethrowing it.
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e2) {
            // Other I/O failures become a new n with the same message, carrying this partial
            // Batch.
            throw sneakyThrow(new n(e2.getMessage()).setUnfinishedMessage(this));
        } finally {
            if ((mutable_bitField0_ & 1) == 1) {
                this.records = Collections.unmodifiableList(this.records);
            }
            if ((mutable_bitField0_ & 4) == 4) {
                this.items = Collections.unmodifiableList(this.items);
            }
        }
    }

    public static Batch getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        this.records = Collections.emptyList();
        this.type = 1;
        this.items = Collections.emptyList();
        this.meta = BatchMeta.getDefaultInstance();
    }

    public static BatchBuilder newBuilder() {
        return new BatchBuilder();
    }

    @Override
    public void writeTo(g output) throws IOException {
        // Computes and caches the size before anything is written; the returned value is not used
        // here.
        getSerializedSize();
        for (int i = 0; i < this.records.size(); i++) {
            output.writeMessage(1, (s) this.records.get(i));
        }
        // Type is written only when its bit is set, not just because it holds 1.
        if ((this.bits & 1) == 1) {
            output.writeInt32(2, this.type);
        }
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            output.writeMessage(3, (s) this.items.get(i2));
        }
        if ((this.bits & 2) == 2) {
            output.writeMessage(4, this.meta);
        }
    }

    public List getRecordsList() {
        return this.records;
    }

    public boolean hasType() {
        return (this.bits & 1) == 1;
    }

    public int getType() {
        return this.type;
    }

    public List getItemsList() {
        return this.items;
    }

    public boolean hasMeta() {
        return (this.bits & 2) == 2;
    }

    public BatchMeta getMeta() {
        return this.meta;
    }

    @Override
    public boolean isInitialized() {
        // Example: one Record that is not initialized makes this return false and cache 0, and
        // later calls return false without walking the lists again.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == -1) {
            for (int i = 0; i < this.records.size(); i++) {
                if (!((Record) this.records.get(i)).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            for (int i2 = 0; i2 < this.items.size(); i2++) {
                if (!((BatchItem) this.items.get(i2)).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            // An absent meta is not checked, so the default BatchMeta never makes a Batch fail.
            if (hasMeta() && !this.meta.isInitialized()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
        if (isInitialized == (byte) 1) {
            return true;
        }
        return false;
    }

    @Override
    public int getSerializedSize() {
        int i = 0;
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        int i2 = 0;
        while (i2 < this.records.size()) {
            size2 += g.computeMessageSize(1, (s) this.records.get(i2));
            i2++;
        }
        // Fields are summed in the same order writeTo writes them. An absent type or meta adds
        // nothing.
        if ((this.bits & 1) == 1) {
            size2 += g.computeInt32Size(2, this.type);
        }
        size = size2;
        while (i < this.items.size()) {
            size += g.computeMessageSize(3, (s) this.items.get(i));
            i++;
        }
        if ((this.bits & 2) == 2) {
            size += g.computeMessageSize(4, this.meta);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    // Throws a checked exception from a constructor that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
