/*
 * Holds a protobuf message with repeated ScanInfo entries in field 1, an int32 version in field 2
 * defaulting to 1, repeated BatchItem records in field 3 and an optional MetadataMessage in field
 * 4. The stream-reading constructor, reached through ScanReportParser and parseFrom, fills the
 * fields tag by tag and leaves the lists it built read-only, while ScanReportBuilder.copy sets the
 * fields directly. bitField0 marks version with bit 1 and metadata with bit 2; the lists carry no
 * bit, and an empty list writes nothing. isInitialized and getSerializedSize cache their first
 * answer, and writeTo emits the fields in number order.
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

public final class ScanReport extends j implements ScanReportOrBuilder {
    public static v PARSER = new ScanReportParser();
    private static final ScanReport defaultInstance = new ScanReport('\0');
    /**
     * Bit 1 means version is present and bit 2 means metadata is present.
     */
    int bitField0;
    /**
     * Holds ScanInfo messages in the order they were read.
     */
    List entries;
    MetadataMessage metadata;
    private byte memoizedIsInitialized = -1;
    private int memoizedSerializedSize = -1;
    /**
     * Holds BatchItem messages in the order they were read.
     */
    List records;
    /**
     * initFields sets this to 1, and hasVersion tells a value that was read or set apart from that
     * default.
     */
    int version;

    static {
        defaultInstance.initFields();
    }

    ScanReport() {
        this((byte) 0);
    }

    private ScanReport(byte unused) {
    }

    private ScanReport(char unused) {
        super((byte) 0);
    }

    ScanReport(f input, ExtensionRegistryLite extensionRegistry) {
        this(input, extensionRegistry, (byte) 0);
    }

    private ScanReport(f input, ExtensionRegistryLite extensionRegistry, byte unused) {
        super((byte) 0);
        try {
            initFields();
            boolean done = false;
            // Kept apart from bitField0: bit 1 means entries is an ArrayList created by this
            // parse, and bit 4 means the same for records.
            int mutableBits = 0;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        // Tags follow (field << 3) | wire type: 10 and 26 are fields 1 and 3,
                        // length-delimited; 16 is field 2 as a varint; 34 is field 4,
                        // length-delimited.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // The first entry replaces the shared empty list from initFields
                                // with a new ArrayList, since an empty list from
                                // Collections.emptyList cannot be added to.
                                if ((mutableBits & 1) != 1) {
                                    this.entries = new ArrayList();
                                    mutableBits |= 1;
                                }
                                this.entries.add(input.readMessage(ScanInfo.PARSER, extensionRegistry));
                                break;
                            case 16:
                                // A repeated version field overwrites the earlier value, so the
                                // last one read wins.
                                this.bitField0 |= 1;
                                this.version = input.readInt32();
                                break;
                            case 26:
                                if ((mutableBits & 4) != 4) {
                                    this.records = new ArrayList();
                                    mutableBits |= 4;
                                }
                                this.records.add(input.readMessage(BatchItem.PARSER, extensionRegistry));
                                break;
                            case 34: {
                                MetadataMessageBuilder metadataBuilder;
                                // As in ScanInfo, a second metadata field is merged over the first
                                // through a builder instead of replacing it.
                                if ((this.bitField0 & 2) == 2) {
                                    metadataBuilder = this.metadata.toBuilder();
                                } else {
                                    metadataBuilder = null;
                                }
                                this.metadata = (MetadataMessage)
                                        input.readMessage(MetadataMessage.PARSER, extensionRegistry);
                                if (metadataBuilder != null) {
                                    metadataBuilder.mergeFrom(this.metadata);
                                    this.metadata = metadataBuilder.buildPartial();
                                }
                                this.bitField0 |= 2;
                                break;
                            }
                            default:
                                // Any other tag is handed to skipField, and parsing continues
                                // unless it returns false.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (n e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e2) {
                        throw new n(e2.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable th) {
                    // Runs on every failure, so the unfinished message attached to the exception
                    // also ends up with read-only lists before the exception propagates.
                    if ((mutableBits & 1) == 1) {
                        this.entries = Collections.unmodifiableList(this.entries);
                    }
                    if ((mutableBits & 4) == 4) {
                        this.records = Collections.unmodifiableList(this.records);
                    }
                    throw th;
                }
            }
            // On a normal end, only the lists this parse created are wrapped; a list never touched
            // keeps the empty list from initFields.
            if ((mutableBits & 1) == 1) {
                this.entries = Collections.unmodifiableList(this.entries);
            }
            if ((mutableBits & 4) == 4) {
                this.records = Collections.unmodifiableList(this.records);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static ScanReport getDefaultInstance() {
        return defaultInstance;
    }

    public static ScanReport parseFrom(InputStream inputStream) throws n {
        // PARSER holds a ScanReportParser, whose parsePartialFrom builds the result with the
        // stream-reading constructor.
        return (ScanReport) PARSER.parseFrom(inputStream);
    }

    private void initFields() {
        this.entries = Collections.emptyList();
        // The default version is 1 rather than 0, and it is not marked present.
        this.version = 1;
        this.records = Collections.emptyList();
        this.metadata = MetadataMessage.getDefaultInstance();
    }

    public static ScanReportBuilder newBuilder() {
        return new ScanReportBuilder();
    }

    @Override
    public final void writeTo(g output) throws IOException {
        int i = 0;
        // The returned size is dropped; the call only fills the size cache.
        getSerializedSize();
        for (int index = 0; index < this.entries.size(); index++) {
            // Each entry is written as a separate field-1 message, so three entries give three
            // field-1 records.
            output.writeMessage(1, (s) this.entries.get(index));
        }
        if ((this.bitField0 & 1) == 1) {
            // Only runs when bit 1 is set, so the default 1 from initFields is never written for a
            // report that did not have a version.
            output.writeInt32(2, this.version);
        }
        while (i < this.records.size()) {
            output.writeMessage(3, (s) this.records.get(i));
            i++;
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeMessage(4, this.metadata);
        }
    }

    public final List getEntries() {
        return this.entries;
    }

    public final boolean hasVersion() {
        return (this.bitField0 & 1) == 1;
    }

    public final int getVersion() {
        return this.version;
    }

    public final List getRecords() {
        return this.records;
    }

    public final boolean hasMetadata() {
        return (this.bitField0 & 2) == 2;
    }

    public final MetadataMessage getMetadata() {
        return this.metadata;
    }

    @Override
    public final boolean isInitialized() {
        // Nothing is required here, unlike ScanInfo. Every entry and record must pass
        // isInitialized(), and metadata is checked only if present. Empty lists pass.
        byte state = this.memoizedIsInitialized;
        if (state != -1) {
            return state == (byte) 1;
        } else {
            int i = 0;
            while (i < this.entries.size()) {
                if (((ScanInfo) this.entries.get(i)).isInitialized()) {
                    i++;
                } else {
                    // Stops at the first entry that fails and stores 0, so later calls skip the
                    // walk; for example, one entry lacking its header makes the whole report fail.
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            i = 0;
            while (i < this.records.size()) {
                if (((BatchItem) this.records.get(i)).isInitialized()) {
                    i++;
                } else {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            // Absent metadata passes even though the field holds its default instance.
            if (!hasMetadata() || this.metadata.isInitialized()) {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            }
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    @Override
    public final int getSerializedSize() {
        int i = 0;
        int cached = this.memoizedSerializedSize;
        if (cached != -1) {
            return cached;
        }
        int size = 0;
        // Each part is summed in the same order and under the same tests as in writeTo, so the
        // cached size matches what writeTo emits.
        for (int index = 0; index < this.entries.size(); index++) {
            size += g.computeMessageSize(1, (s) this.entries.get(index));
        }
        if ((this.bitField0 & 1) == 1) {
            size += g.computeInt32Size(2, this.version);
        }
        while (i < this.records.size()) {
            size += g.computeMessageSize(3, (s) this.records.get(i));
            i++;
        }
        if ((this.bitField0 & 2) == 2) {
            size += g.computeMessageSize(4, this.metadata);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    // Rethrows any throwable without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
