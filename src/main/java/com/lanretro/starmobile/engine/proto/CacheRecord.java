/*
 * Pairs a Report and a RecordList in one message, which CacheIndex uses as the element type of its
 * repeated entries field. The stream constructor reads fields 1 and 2, merging any repeat into the
 * earlier value, and records presence in bitField0_. writeTo computes the size first and then
 * emits the present fields in field order. getSerializedSize and isInitialized each cache their
 * result on first use and never reset it.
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
 * Message with two required sub-messages: entry (field 1, presence bit 0x1) and meta (field 2,
 * presence bit 0x2). isInitialized() returns true only when both are set and each passes its own
 * isInitialized().
 */
public final class CacheRecord extends  j
    implements CacheRecordOrBuilder {
    public static v PARSER = new CacheRecordParser();
    private static final CacheRecord DEFAULT_INSTANCE;

    int bitField0_;
    /**
     * Holds Report's default instance after initFields; hasEntry, not a null check, tells whether
     * field 1 was read.
     */
    Report entry;
    RecordList meta;
    /**
     * Tri-state cache: -1 not yet checked, 1 valid, 0 invalid.
     */
    private byte memoizedIsInitialized = (byte) -1;
    /**
     * -1 means not yet computed. getSerializedSize() fills it on the first call and reuses it
     * afterwards.
     */
    private int memoizedSize = -1;

    /**
     * Leaves entry and meta null, unlike the stream constructor, which calls initFields first.
     */
    CacheRecord() {
    }

    // Used only for the default instance
    private CacheRecord(char defaultMarker) {
        super((byte) 0);
    }

    CacheRecord(f stream, ExtensionRegistryLite extensionRegistry) {
        super((byte) 0);
        boolean done;
        done = false;
        initFields();
        try {
            do {
                if (done) {
                    break;
                }
                // Tag 10 is field 1 and tag 18 is field 2, both with wire type 2
                // (length-delimited): 1*8+2 and 2*8+2.
                int tag = stream.readTag();
                switch (tag) {
                    case 0: {
                        done = true;
                        break;
                    }
                    case 10: {
                        ReportBuilder entryBuilder = null;
                        // A second field-1 occurrence is merged into the first through a Report
                        // builder. The bit is set after reading, so only earlier occurrences
                        // trigger the merge.
                        if ((bitField0_ & 0x1) == 0x1) {
                            entryBuilder = entry.toBuilder();
                        }
                        entry = (Report) stream.readMessage(Report.PARSER, extensionRegistry);
                        if(entryBuilder != null) {
                            entryBuilder.mergeFrom(entry);
                            entry = entryBuilder.buildPartial();
                        }
                        bitField0_ |= 0x1;
                        break;
                    }
                    case 18: {
                        RecordListBuilder metaBuilder = null;
                        // Applies the same merge rule to meta through a RecordList builder.
                        if ((bitField0_ & 0x2) == 0x2) {
                            metaBuilder = meta.toBuilder();
                        }
                        meta = (RecordList) stream.readMessage(RecordList.PARSER, extensionRegistry);
                        if(metaBuilder != null) {
                            metaBuilder.mergeFrom(meta);
                            meta = metaBuilder.buildPartial();
                        }
                        bitField0_ |= 0x2;
                        break;
                    }
                    default:
                        // Unknown fields are skipped and not kept, and skipField returning false
                        // stops parsing just as tag 0 does.
                        if (!stream.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            } while (true);
        } catch (n e) {
            // Both failure paths throw n with this partly filled object attached.
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e) {
            throw sneakyThrow(new n(e.getMessage()).setUnfinishedMessage(this));
        }
    }
    
    /**
     * Sets both fields to their types' default instances without touching bitField0_.
     */
    private void initFields() {
        entry = Report.getDefaultInstance();
        meta = RecordList.getDefaultInstance();
    }
    public static CacheRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CacheRecordBuilder newBuilder() {
        return new CacheRecordBuilder();
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Calling getSerializedSize() first fills memoizedSize before any field is written.
        getSerializedSize();
        if ((bitField0_ & 0x1) == 0x1) {
            output.writeMessage(1, this.entry);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            output.writeMessage(2, this.meta);
        }
    }

    public final boolean hasEntry() {
        return (this.bitField0_ & 0x1) == 0x1;
    }

    public final Report getEntry() {
        return this.entry;
    }

    public final boolean hasMeta() {
        return (this.bitField0_ & 0x2) == 0x2;
    }

    public final RecordList getMeta() {
        return this.meta;
    }

    @Override
    public final boolean isInitialized() {
        // Presence is checked before validity, so a missing field fails without asking a default
        // instance whether it is initialized.
        byte isInitialized = memoizedIsInitialized;
        if ( isInitialized != -1)
        {
            return (isInitialized == 1);
        }
        do {
            if ( !hasEntry() ) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ( !hasMeta() ) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ( !entry.isInitialized() ) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ( !meta.isInitialized() ) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        } while (true);
    }

    @Override
    public final int getSerializedSize() {
        // Sums field 1 and then field 2, the same order in which writeTo emits them.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((bitField0_ & 0x1) == 0x1) {
            size += g.computeMessageSize(1, this.entry);
        }
        if ((bitField0_ & 0x2) == 0x2) {
            size += g.computeMessageSize(2, this.meta);
        }
        return (this.memoizedSize = size);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The marker constructor plus initFields gives a default instance with both fields at
        // their defaults and no presence bits set.
        DEFAULT_INSTANCE = new CacheRecord('\0');
        DEFAULT_INSTANCE.initFields();
    }

}
