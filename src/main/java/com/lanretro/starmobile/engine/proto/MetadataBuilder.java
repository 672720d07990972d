/*
 * Holds the five Metadata fields with one presence bit each: 1 code, 2 label, 4 size, 8 timestamp
 * and 16 payload. copy(), which backs clone(), c() and d(), moves the fields through a Metadata
 * snapshot into a new builder, copying a value only where the snapshot reports it as set. Only
 * code decides isInitialized(), so a fresh builder with no bits set is not initialized.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for Metadata. code is the only required field, matching Metadata.isInitialized().
 */
public final class MetadataBuilder extends k implements MetadataOrBuilder {
    private int bitField;
    private int code;
    private Object label = "";
    private int size;
    private long timestamp;
    private ByteString payload = ByteString.EMPTY;

    MetadataBuilder() {
    }

    /**
     * Returns a new builder, not a message. A Metadata snapshot is filled from this builder, then
     * its set fields are copied across, so unset fields keep the new builder's defaults.
     */
    private MetadataBuilder copy() {
        MetadataBuilder result = new MetadataBuilder();
        Metadata metadata = new Metadata();
        int from_bitField = this.bitField;
        // Each bit is carried to the same position in the snapshot, so bits 0x5 (code and size)
        // become 0x5 there. The values themselves are copied whether or not their bit is set.
        int to_bitField = 0;
        if ((from_bitField & 1) == 1) {
            to_bitField |= 1;
        }

        metadata.code = this.code;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 2;
        }

        metadata.label = this.label;
        if ((from_bitField & 4) == 4) {
            to_bitField |= 4;
        }

        metadata.size = this.size;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 8;
        }

        metadata.timestamp = this.timestamp;
        if ((from_bitField & 16) == 16) {
            to_bitField |= 16;
        }

        metadata.payload = this.payload;
        metadata.bitField = to_bitField;

        Metadata other = metadata;
        if (other != Metadata.getDefaultInstance()) {
            // Reads back through Metadata's own has-methods, so the fields that reach the new
            // builder are the ones those methods report as set on the snapshot.
            if (other.hasCode()) {
                int code = other.getCode();
                result.bitField |= 1;
                result.code = code;
            }

            if (other.hasLabel()) {
                result.bitField |= 2;
                // label is copied as the stored object, with no conversion.
                result.label = other.label;
            }

            if (other.hasSize()) {
                int size = other.getSize();
                result.bitField |= 4;
                result.size = size;
            }

            if (other.hasTimestamp()) {
                long timestamp = other.getTimestamp();
                result.bitField |= 8;
                result.timestamp = timestamp;
            }

            if (other.hasPayload()) {
                ByteString payload = other.getPayload();
                // A payload whose bit is set must be non-null. A null value throws here instead of
                // being copied.
                if (payload == null) {
                    throw new NullPointerException();
                }

                result.bitField |= 16;
                result.payload = payload;
            }
        }

        return result;
    }

    @Override
    public final b d() {
        return this.copy();
    }

    @Override
    public final k c() {
        return this.copy();
    }

    @Override
    public final Object clone() {
        return this.copy();
    }

    @Override
    public final boolean isInitialized() {
        // Example: bits 0x1E (every field except code) give false, and any value with bit 1 set
        // gives true.
        boolean hasCode = (this.bitField & 1) == 1;
        return hasCode;
    }
}
