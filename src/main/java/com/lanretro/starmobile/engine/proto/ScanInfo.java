/*
 * Holds a two-field protobuf message, a Report in field 1 and a RecordList in field 2, and reads
 * and writes it in the protobuf wire format. Instances come from the stream-reading constructor,
 * which ScanInfoParser calls, or from ScanInfoBuilder.copy, which sets the package-private fields
 * directly. bitField0 records which fields are present: bit 1 for header, bit 2 for detail.
 * isInitialized and getSerializedSize cache their first answer, so the fields must not change
 * after either has run. writeTo calls getSerializedSize and then writes only the present fields,
 * in field-number order.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import java.io.IOException;

public final class ScanInfo extends j implements ScanInfoOrBuilder {
    /**
     * ScanReport's parsing constructor also uses this parser to read each of its repeated entries.
     */
    public static v PARSER = new ScanInfoParser();
    /**
     * The char constructor is used only here, and the static block below then gives this object
     * default sub-messages.
     */
    private static final ScanInfo defaultInstance = new ScanInfo('\0');
    /**
     * Bit 1 means header was set and bit 2 means detail was set; a field whose bit is clear still
     * holds its default instance, not null, once initFields has run.
     */
    int bitField0;
    Report header;
    RecordList detail;
    /**
     * -1 means not yet computed; otherwise 0 or 1, fixed by the first isInitialized() call.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 until getSerializedSize() first runs; only getSerializedSize() writes it.
     */
    private int memoizedSerializedSize = -1;

    static {
        defaultInstance.initFields();
    }

    /**
     * Leaves header and detail null and bitField0 at zero; ScanInfoBuilder.copy fills all three
     * right after construction.
     */
    ScanInfo() {
        this((byte) 0);
    }

    private ScanInfo(byte unused) {
    }

    private ScanInfo(char unused) {
        super((byte) 0);
    }

    ScanInfo(f input, ExtensionRegistryLite extensionRegistry) {
        this(input, extensionRegistry, (byte) 0);
    }

    private ScanInfo(f input, ExtensionRegistryLite extensionRegistry, byte unused) {
        super((byte) 0);
        try {
            // Runs before any tag is read, so a field absent from the input reads back as its
            // default instance rather than null.
            initFields();
            boolean done = false;
            while (!done) {
                try {
                    int tag = input.readTag();
                    // Tags pair with the field numbers used in writeTo: 10 = (1 << 3) | 2 for
                    // header, 18 = (2 << 3) | 2 for detail. Tag 0 ends the loop.
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            ReportBuilder builder;
                            // A second occurrence of field 1 is merged into the first: the earlier
                            // header becomes a builder, the newly read one is merged over it, and
                            // a partial build replaces the field.
                            if ((this.bitField0 & 1) == 1) {
                                builder = this.header.toBuilder();
                            } else {
                                builder = null;
                            }
                            this.header = (Report) input.readMessage(Report.PARSER, extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.header);
                                this.header = builder.buildPartial();
                            }
                            this.bitField0 |= 1;
                            break;
                        }
                        case 18: {
                            RecordListBuilder builder;
                            if ((this.bitField0 & 2) == 2) {
                                builder = this.detail.toBuilder();
                            } else {
                                builder = null;
                            }
                            this.detail = (RecordList)
                                    input.readMessage(RecordList.PARSER, extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.detail);
                                this.detail = builder.buildPartial();
                            }
                            this.bitField0 |= 2;
                            break;
                        }
                        default:
                            // A false return from input.skipField(tag) stops parsing, the same as
                            // tag 0.
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                            break;
                    }
                } catch (n e) {
                    // Both failure paths attach this partly filled message to the exception before
                    // it leaves, so the fields read so far stay reachable from it.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e2) {
                    throw new n(e2.getMessage()).setUnfinishedMessage(this);
                }
            }
        } catch (Throwable th) {
            // Any throwable, checked or not, leaves unchanged through sneakyThrow, so the
            // constructor needs no throws clause.
            throw sneakyThrow(th);
        }
    }

    public static ScanInfo getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        // Sub-messages read as their default instances until input or a builder supplies them.
        this.header = Report.getDefaultInstance();
        this.detail = RecordList.getDefaultInstance();
    }

    public static ScanInfoBuilder newBuilder() {
        return new ScanInfoBuilder();
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // The returned size is dropped; the call only fills memoizedSerializedSize before writing
        // starts.
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            // getSerializedSize sums these same two fields under the same bit tests, so the cached
            // size matches what is written here.
            output.writeMessage(1, this.header);
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeMessage(2, this.detail);
        }
    }

    public final boolean hasHeader() {
        return (this.bitField0 & 1) == 1;
    }

    public final Report getHeader() {
        return this.header;
    }

    public final boolean hasDetail() {
        return (this.bitField0 & 2) == 2;
    }

    public final RecordList getDetail() {
        return this.detail;
    }

    @Override
    public final boolean isInitialized() {
        // Both fields are required: a missing one, or one failing its own isInitialized(), gives
        // false. The answer is stored, so later calls repeat it.
        boolean initialized = true;
        byte state = this.memoizedIsInitialized;
        if (state != -1) {
            if (state != 1) {
                initialized = false;
            }
            return initialized;
        } else if (!hasHeader()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!hasDetail()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (!this.header.isInitialized()) {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        } else if (this.detail.isInitialized()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = 0;
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        if ((this.bitField0 & 1) == 1) {
            // The first term is assigned rather than added because size starts at 0; with only bit
            // 2 set, the result is just the size computed for detail.
            size = g.computeMessageSize(1, this.header);
        }
        if ((this.bitField0 & 2) == 2) {
            size += g.computeMessageSize(2, this.detail);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
