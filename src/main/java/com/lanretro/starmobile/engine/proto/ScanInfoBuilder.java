/*
 * Builds ScanInfo values by holding a header and a detail, each with its own presence bit. Each of
 * c(), d() and clone() returns copy().
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

public final class ScanInfoBuilder extends k implements ScanInfoOrBuilder {
    /**
     * Bit 1 means header is set and bit 2 means detail is set, matching ScanInfo's bits one to
     * one.
     */
    private int bitField0;
    private RecordList detail = RecordList.getDefaultInstance();
    private Report header = Report.getDefaultInstance();

    ScanInfoBuilder() {
    }

    @Override
    public final k c() {
        return copy();
    }

    @Override
    public final b d() {
        return copy();
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final boolean isInitialized() {
        // Same rule as ScanInfo.isInitialized(): both fields set and both passing isInitialized().
        return (this.bitField0 & 1) == 1 && (this.bitField0 & 2) == 2
                && this.header.isInitialized() && this.detail.isInitialized();
    }

    // Returns a new builder holding a copy of this builder's fields.
    private ScanInfoBuilder copy() {
        ScanInfoBuilder result = new ScanInfoBuilder();
        // A temporary ScanInfo carries this builder's fields and is then merged into the fresh
        // builder.
        ScanInfo scanInfo = new ScanInfo();
        int oldBits = this.bitField0;
        int newBits = 0;
        // Bits carry over unchanged, so oldBits 3 gives newBits 3, while both fields are copied
        // even when their bit is clear.
        if ((oldBits & 1) == 1) {
            newBits = 1;
        }
        scanInfo.header = this.header;
        if ((oldBits & 2) == 2) {
            newBits |= 2;
        }
        scanInfo.detail = this.detail;
        scanInfo.bitField0 = newBits;
        if (scanInfo != ScanInfo.getDefaultInstance()) {
            if (scanInfo.hasHeader()) {
                Report header = scanInfo.getHeader();
                // result is fresh, so its bit 1 is clear and the header is taken as it is; only a
                // target already holding a non-default header would merge the two.
                if ((result.bitField0 & 1) != 1 || result.header == Report.getDefaultInstance()) {
                    result.header = header;
                } else {
                    result.header = Report.newBuilderFrom(result.header).mergeFrom(header).buildPartial();
                }
                result.bitField0 |= 1;
            }
            if (scanInfo.hasDetail()) {
                RecordList detail = scanInfo.getDetail();
                if ((result.bitField0 & 2) != 2 || result.detail == RecordList.getDefaultInstance()) {
                    result.detail = detail;
                } else {
                    result.detail = RecordList.newBuilderFrom(result.detail).mergeFrom(detail).buildPartial();
                }
                result.bitField0 |= 2;
            }
        }
        return result;
    }
}
