/*
 * Gathers CacheEntry fields through mergeFrom and copies them into a message with buildPartial.
 * The presence bits go across unchanged, so the message reports the same fields as set. c() and
 * d() take a buildPartial snapshot of this builder and merge it into a new builder. The name,
 * checksum and stats objects are shared by reference with every message built, not copied.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for CacheEntry, with the same presence bits: 0x1 name, 0x2 checksum, 0x4 size, 0x8 stats,
 * 0x10 flags, 0x20 compressed. name and checksum hold a String or a ByteString, as in CacheEntry.
 */
public final class CacheEntryBuilder extends k implements CacheEntryOrBuilder {
    private int bitField0_;
    private Object name = "";
    private Object checksum = "";
    private int size;
    private NameList stats = NameList.getDefaultInstance();
    private int flags;
    private boolean compressed;

    CacheEntryBuilder() {
    }

    /**
     * Copies only the fields set in other; a stats already set is merged into, not replaced.
     */
    public final CacheEntryBuilder mergeFrom(CacheEntry other) {
        if (other.hasName()) {
            this.bitField0_ |= 0x1;
            this.name = other.name;
        }
        if (other.hasChecksum()) {
            this.bitField0_ |= 0x2;
            this.checksum = other.checksum;
        }
        if (other.hasSize()) {
            this.bitField0_ |= 0x4;
            this.size = other.size;
        }
        if (other.hasStats()) {
            // The lists are merged only when stats is already set and is not the default. For
            // example, held names [a] merged with other's [b] give [a, b] through NameListBuilder.
            // Otherwise other's list is taken as it is, which is always the case for a fresh
            // builder made by c() or d().
            if ((this.bitField0_ & 0x8) == 0x8 && this.stats != NameList.getDefaultInstance()) {
                this.stats = NameList.newBuilderFrom(this.stats).mergeFrom(other.stats).buildPartial();
            } else {
                this.stats = other.stats;
            }
            this.bitField0_ |= 0x8;
        }
        if (other.hasFlags()) {
            this.bitField0_ |= 0x10;
            this.flags = other.flags;
        }
        if (other.hasCompressed()) {
            this.bitField0_ |= 0x20;
            this.compressed = other.compressed;
        }
        return this;
    }

    public final CacheEntry buildPartial() {
        CacheEntry result = new CacheEntry();
        result.name = this.name;
        result.checksum = this.checksum;
        result.size = this.size;
        result.stats = this.stats;
        result.flags = this.flags;
        result.compressed = this.compressed;
        result.bitField0_ = this.bitField0_;
        return result;
    }

    @Override
    public final k c() {
        return new CacheEntryBuilder().mergeFrom(buildPartial());
    }

    @Override
    public final b d() {
        return new CacheEntryBuilder().mergeFrom(buildPartial());
    }


    /**
     * Same rule as CacheEntry.isInitialized(): name, checksum and size are required.
     */
    @Override
    public final boolean isInitialized() {
        // Example: bits 0x3 (name and checksum) give 0x3 & 0x7 = 0x3, so this is false until size
        // is also set.
        return (this.bitField0_ & 0x7) == 0x7;
    }
}
