/*
 * Holds a Record message with an optional header (field 1, a Report) and an optional payload
 * (field 2, a RecordList). The parsing constructor fills both from wire tags and merges a repeated
 * field into its earlier value. It sets bit 1 or 2 of bits for each field it sees. writeTo and
 * getSerializedSize emit only fields whose bit is set, and getSerializedSize caches its total
 * before writeTo writes. isInitialized() caches its answer, and it passes only when both fields
 * are present and initialized.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import java.io.IOException;

/**
 * A message with field 1 header and field 2 payload. isInitialized() passes only when both are
 * present and initialized.
 */
public final class Record extends j implements RecordOrBuilder {
    /**
     * Parser used by parseFrom here and by Batch and RecordSet to read nested records.
     */
    public static v parser = new RecordParser();
    private static final Record defaultInstance;
    /**
     * Bit 1 marks header as present and bit 2 marks payload; the getters still return defaults
     * when a bit is clear.
     */
    int bits;
    Report header;
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    RecordList payload;

    static {
        defaultInstance = new Record('\0');
        defaultInstance.initFields();
    }

    /**
     * Leaves header and payload null; RecordBuilder.buildRecord() fills them right after calling
     * it.
     */
    Record() {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    // Used only for the default instance.
    private Record(char unused) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    Record(f input, ExtensionRegistryLite extensionRegistry) {
        super((byte) 0);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        // Starts both fields at their default instances, so an absent field reads as a default
        // rather than null.
        initFields();
        boolean done = false;
        // No list is built here, so unlike Batch and RecordSet this parse needs no finally step to
        // freeze anything.
        while (!done) {
            try {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        ReportBuilder subBuilder;
                        // A second header tag is merged into the first through its builder rather
                        // than replacing it; the payload case below works the same way.
                        if ((this.bits & 1) == 1) {
                            subBuilder = this.header.toBuilder();
                        } else {
                            subBuilder = null;
                        }
                        this.header = (Report) input.readMessage(Report.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.header);
                            this.header = subBuilder.buildPartial();
                        }
                        this.bits |= 1;
                        break;
                    case 18:
                        RecordListBuilder subBuilder2;
                        if ((this.bits & 2) == 2) {
                            subBuilder2 = this.payload.toBuilder();
                        } else {
                            subBuilder2 = null;
                        }
                        this.payload = (RecordList) input.readMessage(RecordList.PARSER, extensionRegistry);
                        if (subBuilder2 != null) {
                            subBuilder2.mergeFrom(this.payload);
                            this.payload = subBuilder2.buildPartial();
                        }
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
            } catch (n e) {
                // Attaches this partly filled Record to the exception before rethrowing it.
                throw sneakyThrow(e.setUnfinishedMessage(this));
            } catch (IOException e2) {
                throw sneakyThrow(new n(e2.getMessage()).setUnfinishedMessage(this));
            }
        }
    }

    public static Record getDefaultInstance() {
        return defaultInstance;
    }

    public static Record parseFrom(byte[] data) throws n {
        // Parses the whole array with the shared parser; failures surface as n.
        return (Record) parser.parseFrom(data);
    }

    private void initFields() {
        this.header = Report.getDefaultInstance();
        this.payload = RecordList.getDefaultInstance();
    }

    public static RecordBuilder newBuilder() {
        return new RecordBuilder();
    }

    @Override
    public void writeTo(g output) throws IOException {
        // Fills the size cache before writing; the return value is not used.
        getSerializedSize();
        if ((this.bits & 1) == 1) {
            output.writeMessage(1, this.header);
        }
        if ((this.bits & 2) == 2) {
            output.writeMessage(2, this.payload);
        }
    }

    public boolean hasHeader() {
        return (this.bits & 1) == 1;
    }

    public Report getHeader() {
        return this.header;
    }

    public boolean hasPayload() {
        return (this.bits & 2) == 2;
    }

    public RecordList getPayload() {
        return this.payload;
    }

    @Override
    public boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            // A cached 0 or 1 is returned without rechecking either field.
            return isInitialized == (byte) 1;
        } else {
            // Example: a Record with an initialized header but no payload fails at the second
            // check and caches 0.
            if (!hasHeader()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!hasPayload()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (!this.header.isInitialized()) {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            } else if (this.payload.isInitialized()) {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            } else {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        }
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        int size2 = this.memoizedSerializedSize;
        if (size2 != -1) {
            return size2;
        }
        if ((this.bits & 1) == 1) {
            // Plain assignment is enough because size starts at 0; with only payload set, the
            // total is just field 2's size.
            size = g.computeMessageSize(1, this.header);
        }
        if ((this.bits & 2) == 2) {
            size += g.computeMessageSize(2, this.payload);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    // Throws a checked exception from a constructor that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
