package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for Batch. Bits 1 and 4 mean items and tags are private mutable lists. Bit 2 means type
 * was set, and bit 8 means settings were set.
 */
public final class BatchBuilder extends k implements BatchOrBuilder {
    private int bitField;
    private List items = Collections.emptyList();
    private int type = 1;
    private List tags = Collections.emptyList();
    private BatchMeta settings = BatchMeta.getDefaultInstance();

    BatchBuilder() {
    }

    /**
     * Returns a new builder with this builder's state. The Batch lists are shared with the copy,
     * and their mutable bits stay clear, so the copy makes its own list on its first add.
     */
    private BatchBuilder copy() {
        BatchBuilder result = new BatchBuilder();
        Batch batch = buildBatch();
        if (batch != Batch.getDefaultInstance()) {
            if (!batch.records.isEmpty()) {
                if (result.items.isEmpty()) {
                    result.items = batch.records;
                    // -2 is ~1, so only bit 1 is cleared: the list is now shared and must be
                    // copied before any add.
                    result.bitField &= -2;
                } else {
                    result.ensureItemsMutable();
                    result.items.addAll(batch.records);
                }
            }

            if (batch.hasType()) {
                result.setType(batch.getType());
            }

            if (!batch.items.isEmpty()) {
                if (result.tags.isEmpty()) {
                    result.tags = batch.items;
                    result.bitField &= -5;
                } else {
                    result.ensureTagsMutable();
                    result.tags.addAll(batch.items);
                }
            }

            if (batch.hasMeta()) {
                BatchMeta meta = batch.getMeta();
                // A non-default settings value already present is merged field by field. Otherwise
                // the incoming value replaces it.
                if ((result.bitField & 8) == 8 && result.settings != BatchMeta.getDefaultInstance()) {
                    result.settings = BatchMeta.newBuilderFrom(result.settings).mergeFrom(meta).buildPartial();
                } else {
                    result.settings = meta;
                }

                result.bitField |= 8;
            }
        }

        return result;
    }

    /**
     * Freezes both lists in place, so after a build the next add copies instead of changing the
     * Batch. Presence bits are remapped: builder bit 2 becomes Batch bit 1 and bit 8 becomes bit
     * 2, so 10 gives 3.
     */
    private Batch buildBatch() {
        Batch result = new Batch();
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((this.bitField & 1) == 1) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -2;
        }

        result.records = this.items;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 1;
        }

        // Type is copied even when unset, so an untouched builder yields 1.
        result.type = this.type;
        if ((this.bitField & 4) == 4) {
            this.tags = Collections.unmodifiableList(this.tags);
            this.bitField &= -5;
        }

        result.items = this.tags;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 2;
        }

        result.meta = this.settings;
        result.bits = to_bitField;
        return result;
    }

    /**
     * The list may be the shared empty list or a frozen one, so it is copied once before the first
     * add.
     */
    private void ensureItemsMutable() {
        if ((this.bitField & 1) != 1) {
            this.items = new ArrayList(this.items);
            this.bitField |= 1;
        }

    }

    private void ensureTagsMutable() {
        if ((this.bitField & 4) != 4) {
            this.tags = new ArrayList(this.tags);
            this.bitField |= 4;
        }

    }

    /**
     * Throws A when isInitialized() fails, so a Batch with an invalid record, tag or settings is
     * never returned.
     */
    public final Batch build() {
        Batch result = this.buildBatch();
        if (!result.isInitialized()) {
            throw new A();
        } else {
            return result;
        }
    }

    public final BatchBuilder setType(int value) {
        this.bitField |= 2;
        this.type = value;
        return this;
    }

    public final BatchBuilder addItem(Record value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.ensureItemsMutable();
            this.items.add(value);
            return this;
        }
    }

    public final BatchBuilder setSettings(BatchMeta value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.settings = value;
            this.bitField |= 8;
            return this;
        }
    }

    public final BatchBuilder setSettings(BatchMetaBuilder builderForValue) {
        this.settings = builderForValue.build();
        this.bitField |= 8;
        return this;
    }

    public final BatchBuilder addAllItems(Iterable values) {
        this.ensureItemsMutable();
        addAll(values, this.items);
        return this;
    }

    public final BatchBuilder addAllTags(Iterable values) {
        this.ensureTagsMutable();
        addAll(values, this.tags);
        return this;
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

    /**
     * Every record and tag must pass isInitialized(). Settings are checked only when bit 8 is set.
     */
    @Override
    public final boolean isInitialized() {
        int itemIdx;
        for (itemIdx = 0; itemIdx < this.items.size(); ++itemIdx) {
            if (!((Record) this.items.get(itemIdx)).isInitialized()) {
                return false;
            }
        }

        for (itemIdx = 0; itemIdx < this.tags.size(); ++itemIdx) {
            if (!((BatchItem) this.tags.get(itemIdx)).isInitialized()) {
                return false;
            }
        }

        boolean hasSettings = (this.bitField & 8) == 8;
        return !hasSettings || this.settings.isInitialized();
    }
}
