/*
 * Builds ScanReport values, holding the four fields with copy-on-write lists. A list starts as a
 * shared empty list and is copied into an owned ArrayList only when items must be added to a list
 * that already holds some; ownership and presence sit in bitField0 as the class comment lays out.
 * Each of c(), d() and clone() returns copy(), which freezes this builder's owned lists, hands
 * them to a new ScanReport, and merges that report into a fresh builder, so both builders end up
 * sharing the same read-only lists. isInitialized applies the same checks as
 * ScanReport.isInitialized.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder bits differ from ScanReport's: 1 entries owned and mutable, 2 version set, 4 records
 * owned and mutable, 8 metadata set. copy maps 2 to the message's 1 and 8 to its 2.
 */
public final class ScanReportBuilder extends k implements ScanReportOrBuilder {
    private int bitField0;
    /**
     * This matches ScanReport's initFields default and is kept when no version is set.
     */
    private int version = 1;
    private List entries = Collections.emptyList();
    private MetadataMessage metadata = MetadataMessage.getDefaultInstance();
    private List records = Collections.emptyList();

    ScanReportBuilder() {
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
        // Every entry and record must pass, and metadata is checked only when bit 8 marks it as
        // set; empty lists pass.
        for (int i = 0; i < this.entries.size(); i++) {
            if (!((ScanInfo) this.entries.get(i)).isInitialized()) {
                return false;
            }
        }
        for (int i = 0; i < this.records.size(); i++) {
            if (!((BatchItem) this.records.get(i)).isInitialized()) {
                return false;
            }
        }
        if (!((this.bitField0 & 8) == 8) || this.metadata.isInitialized()) {
            return true;
        }
        return false;
    }

    // Returns a new builder holding a copy of this builder's fields.
    private ScanReportBuilder copy() {
        ScanReportBuilder reportBuilder = new ScanReportBuilder();
        ScanReport scanReport = new ScanReport();
        int oldBits = this.bitField0;
        int newBits = 0;
        if ((this.bitField0 & 1) == 1) {
            // Freezing the list and clearing bit 1 gives up ownership: this builder and the copy
            // then share one read-only list, and whichever one needs to add items later must first
            // make its own ArrayList.
            this.entries = Collections.unmodifiableList(this.entries);
            this.bitField0 &= -2;
        }
        scanReport.entries = this.entries;
        // For example, bitField0 10 (version and metadata set) gives newBits 3, which are the
        // message's version and metadata bits.
        if ((oldBits & 2) == 2) {
            newBits = 1;
        }
        // Copied even when unset; only bit 1 of newBits decides whether the new builder takes the
        // value.
        scanReport.version = this.version;
        if ((this.bitField0 & 4) == 4) {
            this.records = Collections.unmodifiableList(this.records);
            this.bitField0 &= -5;
        }
        scanReport.records = this.records;
        if ((oldBits & 8) == 8) {
            newBits |= 2;
        }
        scanReport.metadata = this.metadata;
        scanReport.bitField0 = newBits;
        if (scanReport != ScanReport.getDefaultInstance()) {
            if (!scanReport.entries.isEmpty()) {
                // The new builder's list is still empty, so it takes the shared list directly and
                // marks it as not owned; the copying branch runs only when both lists hold items.
                if (reportBuilder.entries.isEmpty()) {
                    reportBuilder.entries = scanReport.entries;
                    reportBuilder.bitField0 &= -2;
                } else {
                    if ((reportBuilder.bitField0 & 1) != 1) {
                        reportBuilder.entries = new ArrayList(reportBuilder.entries);
                        reportBuilder.bitField0 |= 1;
                    }
                    reportBuilder.entries.addAll(scanReport.entries);
                }
            }
            // A set version overwrites the target's value, and an unset one leaves the target at
            // its default of 1.
            if (scanReport.hasVersion()) {
                int version = scanReport.getVersion();
                reportBuilder.bitField0 |= 2;
                reportBuilder.version = version;
            }
            if (!scanReport.records.isEmpty()) {
                if (reportBuilder.records.isEmpty()) {
                    reportBuilder.records = scanReport.records;
                    reportBuilder.bitField0 &= -5;
                } else {
                    if ((reportBuilder.bitField0 & 4) != 4) {
                        reportBuilder.records = new ArrayList(reportBuilder.records);
                        reportBuilder.bitField0 |= 4;
                    }
                    reportBuilder.records.addAll(scanReport.records);
                }
            }
            if (scanReport.hasMetadata()) {
                MetadataMessage metadata = scanReport.getMetadata();
                // A fresh target has bit 8 clear and just takes the metadata; only a target
                // already holding non-default metadata would merge the two.
                if ((reportBuilder.bitField0 & 8) != 8 || reportBuilder.metadata == MetadataMessage.getDefaultInstance()) {
                    reportBuilder.metadata = metadata;
                } else {
                    reportBuilder.metadata = MetadataMessage.newBuilderFrom(reportBuilder.metadata).mergeFrom(metadata).buildPartial();
                }
                reportBuilder.bitField0 |= 8;
            }
        }
        return reportBuilder;
    }
}
