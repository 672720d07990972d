/*
 * Builds CacheRecord messages from an entry field and a meta field, using presence bits 0x1 and
 * 0x2 that match the message's bits. copy() builds a CacheRecord from these fields and merges it
 * into a new builder, which c(), clone() and d() all return. That new builder shares the same
 * sub-message objects. isInitialized applies the message's rule without caching.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

public final class CacheRecordBuilder extends k implements CacheRecordOrBuilder {
    private int bitField0_;
    private Report entry;
    private RecordList meta;

    CacheRecordBuilder() {
        this.entry = Report.getDefaultInstance();
        this.meta = RecordList.getDefaultInstance();
    }

    // Builds a message from this builder and merges it into a fresh builder
    private CacheRecordBuilder copy() {
        CacheRecordBuilder builder = new CacheRecordBuilder();
        CacheRecord result = new CacheRecord();
        int from_bitField0_ = this.bitField0_;
        int to_bitField0_ = 0;
        // No bit translation is needed here, unlike in CacheIndexBuilder: 0x1 stays entry and 0x2
        // stays meta.
        if ((from_bitField0_ & 0x1) == 0x1) {
            to_bitField0_ = 0x1;
        }
        result.entry = this.entry;
        if ((from_bitField0_ & 0x2) == 0x2) {
            to_bitField0_ |= 0x2;
        }
        result.meta = this.meta;
        result.bitField0_ = to_bitField0_;
        if (result != CacheRecord.getDefaultInstance()) {
            if (result.hasEntry()) {
                Report value =result.getEntry();
                // builder was just created with no bits set, so each present field takes the else
                // branch and is copied by reference. The merge branch applies only to a field that
                // is already set.
                if (((builder.bitField0_ & 0x1) == 0x1) && builder.entry != Report.getDefaultInstance()) {
                    ReportBuilder entryBuilder = Report.newBuilderFrom(builder.entry);
                    entryBuilder.mergeFrom(value);
                    builder.entry = entryBuilder.buildPartial();
                } else {
                    builder.entry = value;
                }
                builder.bitField0_ |= 0x1;
            }
            if (result.hasMeta()) {
                RecordList value2 = result.getMeta();
                if (((builder.bitField0_ & 0x2) == 0x2) && builder.meta != RecordList.getDefaultInstance()) {
                    builder.meta = RecordList.newBuilderFrom(builder.meta).mergeFrom(value2).buildPartial();
                } else {
                    builder.meta = value2;
                }
                builder.bitField0_ |= 0x2;
            }
        }
        return builder;
    }

    @Override
    public final k c() {
        return copy();
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final b d() {
        return copy();
    }

    @Override
    public final boolean isInitialized() {
        // Same rule as CacheRecord.isInitialized(): both fields must be set and each sub-message
        // must pass isInitialized(). Here it is recomputed on every call.
        if (((this.bitField0_ & 0x1) == 0x1) && ((this.bitField0_ & 0x2) == 0x2)
                && this.entry.isInitialized() && this.meta.isInitialized()) {
            return true;
        }
        return false;
    }
}
