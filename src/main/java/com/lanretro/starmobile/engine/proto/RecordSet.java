/*
 * Holds a RecordSet message: repeated Record entries in field 1 and an optional int32 version in
 * field 2 that defaults to 1. The parsing constructor appends each nested record read with
 * Record.parser and freezes the list as unmodifiable when done. It also marks version as present
 * in bit 1 of bits. writeTo emits the records in order and then the version, but the version only
 * when its bit is set. getSerializedSize computes and caches the same total first. isInitialized()
 * passes only when every listed Record does, and it caches the answer.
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordSet extends j implements RecordSetOrBuilder {
    public static v parser = new RecordSetParser();
    private static final RecordSet defaultInstance;
    /**
     * Only bit 1 is used, marking version as present.
     */
    int bits;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    /**
     * Starts as the shared empty list and becomes an unmodifiable list once any record is parsed.
     */
    List records;
    int version;

    static {
        defaultInstance = new RecordSet('\0');
        defaultInstance.initFields();
    }

    /**
     * Leaves records null; RecordSetBuilder sets records, version and bits right after calling it.
     */
    RecordSet() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    // Used only for the default instance.
    private RecordSet(char unused) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    RecordSet(f input, ExtensionRegistryLite extensionRegistry) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        initFields();
        // Bit 1 marks that records was replaced with a fresh ArrayList during this parse.
        int mutable_bitField0_ = 0;
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        if ((mutable_bitField0_ & 1) != 1) {
                            this.records = new ArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        this.records.add(input.readMessage(Record.parser, extensionRegistry));
                        break;
                    case 16:
                        // Tag 16 is field 2 as a varint; a later version tag overwrites an earlier
                        // one.
                        this.bits |= 1;
                        this.version = input.readInt32();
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
            // Runs even after a failure, so the partial list seen through the exception's message
            // is unmodifiable.
            if ((mutable_bitField0_ & 1) == 1) {
                this.records = Collections.unmodifiableList(this.records);
            }
        }
    }

    public static RecordSet getDefaultInstance() {
        return defaultInstance;
    }

    public static RecordSet parseFrom(InputStream input) throws n {
        // Reads the whole stream with the shared parser; failures surface as n.
        return (RecordSet) parser.parseFrom(input);
    }

    private void initFields() {
        this.records = Collections.emptyList();
        this.version = 1;
    }

    public static RecordSetBuilder newBuilder() {
        return new RecordSetBuilder();
    }

    @Override
    public void writeTo(g output) throws IOException {
        getSerializedSize();
        for (int i = 0; i < this.records.size(); i++) {
            output.writeMessage(1, (s) this.records.get(i));
        }
        // Example: a RecordSet parsed without tag 16 reports getVersion() as 1 yet writes no
        // version field.
        if ((this.bits & 1) == 1) {
            output.writeInt32(2, this.version);
        }
    }

    public List getRecordsList() {
        return this.records;
    }

    public boolean hasVersion() {
        return (this.bits & 1) == 1;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == (byte) 1;
        } else {
            // An empty records list passes at once and caches 1.
            for (int i = 0; i < this.records.size(); i++) {
                if (!((Record) this.records.get(i)).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.records.size(); i++) {
            size += g.computeMessageSize(1, (s) this.records.get(i));
        }
        if ((this.bits & 1) == 1) {
            size += g.computeInt32Size(2, this.version);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    // Throws a checked exception from a constructor that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
