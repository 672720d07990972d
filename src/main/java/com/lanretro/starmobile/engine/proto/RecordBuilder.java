/*
 * Assembles Record messages. setHeader and setPayload store values and set presence bits.
 * buildRecord() copies those fields and bits into a new Record, and build() returns it only when
 * it passes Record.isInitialized(). c(), d() and clone() each return a new builder with the same
 * header, payload and bits.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

public final class RecordBuilder extends k implements RecordOrBuilder {
    /**
     * Uses the same bit layout as Record: bit 1 for header, bit 2 for payload.
     */
    private int bits;
    private Report header;
    private RecordList payload;

    RecordBuilder() {
        this.header = Report.getDefaultInstance();
        this.payload = RecordList.getDefaultInstance();
    }

    private RecordBuilder copy() {
        RecordBuilder result = new RecordBuilder();
        // The copy goes through a Record snapshot of this builder, so only fields whose bit is set
        // carry over to result.
        Record from = buildRecord();
        if (from != Record.getDefaultInstance()) {
            if (from.hasHeader()) {
                Report header = from.getHeader();
                if ((result.bits & 1) == 1 && result.header != Report.getDefaultInstance()) {
                    result.header = Report.newBuilderFrom(result.header).mergeFrom(header).buildPartial();
                } else {
                    result.header = header;
                }
                result.bits |= 1;
            }
            if (from.hasPayload()) {
                RecordList payload = from.getPayload();
                if ((result.bits & 2) == 2 && result.payload != RecordList.getDefaultInstance()) {
                    result.payload = RecordList.newBuilderFrom(result.payload).mergeFrom(payload)
                            .buildPartial();
                } else {
                    result.payload = payload;
                }
                result.bits |= 2;
            }
        }
        return result;
    }

    private Record buildRecord() {
        int to_bitField0_ = 0;
        // The no-argument Record constructor leaves the fields null until they are set just below.
        Record result = new Record();
        int from_bitField0_ = this.bits;
        if ((from_bitField0_ & 1) == 1) {
            to_bitField0_ = 1;
        }
        // Header and payload are copied even when their bits are clear, so the Record holds the
        // builder's defaults.
        result.header = this.header;
        if ((from_bitField0_ & 2) == 2) {
            to_bitField0_ |= 2;
        }
        result.payload = this.payload;
        result.bits = to_bitField0_;
        return result;
    }

    public Record build() {
        Record result = buildRecord();
        if (result.isInitialized()) {
            return result;
        }
        // Example: if setHeader was called but setPayload never was, bit 2 stays clear, so
        // isInitialized() fails and A is thrown.
        throw new A();
    }

    public RecordBuilder setHeader(Report header) {
        if (header == null) {
            throw new NullPointerException();
        }
        this.header = header;
        this.bits |= 1;
        return this;
    }

    /**
     * Builds the payload right away, so its own build rules apply at this call.
     */
    public RecordBuilder setPayload(RecordListBuilder builderForValue) {
        // A null builderForValue throws NullPointerException here.
        this.payload = builderForValue.build();
        this.bits |= 2;
        return this;
    }

    @Override
    public k c() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public b d() {
        return copy();
    }

    @Override
    public boolean isInitialized() {
        // Same rule as Record.isInitialized(), but it is checked again on every call and nothing is
        // cached.
        return (this.bits & 1) == 1 && (this.bits & 2) == 2
                && this.header.isInitialized() && this.payload.isInitialized();
    }
}
