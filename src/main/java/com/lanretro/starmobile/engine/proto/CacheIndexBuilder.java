/*
 * Builds CacheIndex messages, holding entries, version, blocks and config with the same defaults
 * as the message. Its bitField0_ has four bits: 0x1 and 0x4 mark entries and blocks as private
 * ArrayLists, while 0x2 and 0x8 mark version and config as set. copy() assembles a CacheIndex from
 * these fields and merges it into a new builder, which c(), clone() and d() all return. That new
 * builder shares its lists and sub-messages with this one.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CacheIndexBuilder extends k implements CacheIndexOrBuilder {
    private int bitField0_;
    /**
     * Bit 0x1 set means this is a private ArrayList the builder may append to; bit 0x1 clear means
     * the list may be shared.
     */
    private List entries;

    private int version;
    private List blocks;
    private BatchMeta config;

    CacheIndexBuilder() {
        this.entries = Collections.emptyList();
        this.version = 1;
        this.blocks = Collections.emptyList();
        this.config = BatchMeta.getDefaultInstance();
    }

    // Builds a message from this builder and merges it into a fresh builder
    private CacheIndexBuilder copy() {
        CacheIndexBuilder builder = new CacheIndexBuilder();
        CacheIndex result = new CacheIndex();
        int from_bitField0_ = this.bitField0_;
        int to_bitField0_ = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            // Freezing the list and clearing bit 0x1 lets this builder and the built message share
            // it. Any later append must first copy it into a new ArrayList, as the merge below
            // does.
            this.entries = Collections.unmodifiableList(this.entries);
            this.bitField0_ &= 0xfffffffe;
        }
        result.entries = this.entries;
        if ((from_bitField0_ & 0x2) == 0x2) {
            // Builder bit 0x2 (version) becomes message bit 0x1, and builder bit 0x8 (config)
            // becomes message bit 0x2. For example, builder bits 0xA give message bits 0x3.
            to_bitField0_ = 0x1;
        }
        result.version = this.version;
        if ((this.bitField0_ & 0x4) == 0x4) {
            this.blocks = Collections.unmodifiableList(this.blocks);
            this.bitField0_ &= 0xfffffffb;
        }
        result.blocks = this.blocks;
        if ((from_bitField0_ & 0x8) == 0x8) {
            to_bitField0_ |= 0x2;
        }
        result.config = this.config;
        result.bitField0_ = to_bitField0_;
        if (result != CacheIndex.getDefaultInstance()) {
            if (!result.entries.isEmpty()) {
                // The new builder's list is empty, so result's list is adopted by reference with
                // bit 0x1 cleared. The append branch copies first, so a shared list is never
                // changed.
                if (builder.entries.isEmpty()) {
                    builder.entries = result.entries;
                    builder.bitField0_ &= 0xfffffffe;
                } else {
                    if ((builder.bitField0_ & 0x1) != 0x1) {
                        builder.entries = new ArrayList(builder.entries);
                        builder.bitField0_ |= 0x1;
                    }
                    builder.entries.addAll(result.entries);
                }
            }
            if (result.hasVersion()) {
                int value = result.getVersion();
                builder.bitField0_ |= 0x2;
                builder.version = value;
            }
            if (!result.blocks.isEmpty()) {
                if (builder.blocks.isEmpty()) {
                    builder.blocks = result.blocks;
                    builder.bitField0_ &= 0xfffffffb;
                } else {
                    if ((builder.bitField0_ & 0x4) != 0x4) {
                        builder.blocks = new ArrayList(builder.blocks);
                        builder.bitField0_ |= 0x4;
                    }
                    builder.blocks.addAll(result.blocks);
                }
            }
            if (result.hasConfig()) {
                BatchMeta value2 = result.getConfig();
                // Config is merged field by field only when the builder already holds a
                // non-default config; otherwise result's config is taken as it is.
                if (((builder.bitField0_ & 0x8) == 0x8) && builder.config != BatchMeta.getDefaultInstance()) {
                    builder.config = BatchMeta.newBuilderFrom(builder.config).mergeFrom(value2).buildPartial();
                } else {
                    builder.config = value2;
                }
                builder.bitField0_ |= 0x8;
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

    /**
     * Applies the same rule as CacheIndex.isInitialized, but recomputes it on every call because
     * the builder caches nothing.
     */
    @Override
    public final boolean isInitialized() {
        int i;
        for (i = 0; i < this.entries.size(); i++) {
            if (!((CacheRecord) this.entries.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.blocks.size(); i++) {
            if (!((BatchItem) this.blocks.get(i)).isInitialized()) {
                return false;
            }
        }
        if ( ((bitField0_ & 0x8) != 0x8) || config.isInitialized()) {
            return true;
        }
        return false;
    }
}
