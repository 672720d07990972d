/*
 * Builds Batch messages from records, a type, items and a meta table. Each list starts as the
 * shared empty list and is copied into a private ArrayList on its first add. buildBatch freezes
 * the lists and hands the same list objects to the Batch, so a later add copies again and never
 * changes a built Batch. build() rejects a result that fails isInitialized(), and copy(), used by
 * c(), d() and clone(), passes the state across through a built Batch.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for Batch. Bits 1 and 4 mean records and items are private mutable lists. Bit 2 means type
 * was set, and bit 8 means meta was set.
 */
public final class BatchBuilder extends k implements BatchOrBuilder {
    private int bitField;
    private List records = Collections.emptyList();
    private int type = 1;
    private List items = Collections.emptyList();
    private BatchMeta meta = BatchMeta.getDefaultInstance();

    BatchBuilder() {
    }

    /**
     * Returns a new builder with this builder's state. The Batch lists are shared with the copy,
     * and their mutable bits stay clear, so the copy makes its own list on its first add.
     */
    private BatchBuilder copy() {
        BatchBuilder result = new BatchBuilder();
        // Building here freezes this builder's lists. Afterwards both builders hold the same
        // unmodifiable lists, and each one copies before adding.
        Batch batch = buildBatch();
        if (batch != Batch.getDefaultInstance()) {
            if (!batch.records.isEmpty()) {
                if (result.records.isEmpty()) {
                    result.records = batch.records;
                    // -2 is ~1, so only bit 1 is cleared: the list is now shared and must be
                    // copied before any add.
                    result.bitField &= -2;
                } else {
                    result.ensureRecordsMutable();
                    result.records.addAll(batch.records);
                }
            }

            // Only a type that was set is carried over, so the copy of an untouched builder also
            // keeps bit 2 clear.
            if (batch.hasType()) {
                result.setType(batch.getType());
            }

            if (!batch.items.isEmpty()) {
                if (result.items.isEmpty()) {
                    result.items = batch.items;
                    // -5 is ~4, so only the items-mutable bit is cleared, for the same reason as
                    // with records.
                    result.bitField &= -5;
                } else {
                    result.ensureItemsMutable();
                    result.items.addAll(batch.items);
                }
            }

            if (batch.hasMeta()) {
                BatchMeta meta = batch.getMeta();
                // A non-default meta value already present is merged field by field. Otherwise
                // the incoming value replaces it.
                if ((result.bitField & 8) == 8 && result.meta != BatchMeta.getDefaultInstance()) {
                    result.meta = BatchMeta.newBuilderFrom(result.meta).mergeFrom(meta).buildPartial();
                } else {
                    result.meta = meta;
                }

                // The meta presence bit is set on both paths, whether the value was merged or
                // replaced.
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
        // The original bits are saved first because the freezing steps below clear bits 1 and 4 of
        // this.bitField. Presence is then read from this saved value.
        int from_bitField = this.bitField;
        int to_bitField = 0;
        if ((this.bitField & 1) == 1) {
            // Wrapping the list in place and clearing bit 1 means the next add makes a new
            // ArrayList, so the list handed to the Batch never changes.
            this.records = Collections.unmodifiableList(this.records);
            this.bitField &= -2;
        }

        result.records = this.records;
        if ((from_bitField & 2) == 2) {
            to_bitField |= 1;
        }

        // Type is copied even when unset, so an untouched builder yields 1.
        result.type = this.type;
        if ((this.bitField & 4) == 4) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -5;
        }

        result.items = this.items;
        if ((from_bitField & 8) == 8) {
            to_bitField |= 2;
        }

        result.meta = this.meta;
        result.bits = to_bitField;
        return result;
    }

    /**
     * The list may be the shared empty list or a frozen one, so it is copied once before the first
     * add.
     */
    private void ensureRecordsMutable() {
        if ((this.bitField & 1) != 1) {
            this.records = new ArrayList(this.records);
            this.bitField |= 1;
        }

    }

    /**
     * Same rule as ensureRecordsMutable, using bit 4 for the items list.
     */
    private void ensureItemsMutable() {
        if ((this.bitField & 4) != 4) {
            this.items = new ArrayList(this.items);
            this.bitField |= 4;
        }

    }

    /**
     * Throws A when isInitialized() fails, so a Batch with an invalid record, item or meta is
     * never returned.
     */
    public final Batch build() {
        // The lists are frozen even when the check then fails, so the builder stays usable and its
        // next add copies first.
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

    public final BatchBuilder addRecord(Record value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.ensureRecordsMutable();
            this.records.add(value);
            return this;
        }
    }

    public final BatchBuilder setMeta(BatchMeta value) {
        if (value == null) {
            throw new NullPointerException();
        } else {
            this.meta = value;
            this.bitField |= 8;
            return this;
        }
    }

    public final BatchBuilder setMeta(BatchMetaBuilder builderForValue) {
        // A null builderForValue throws a NullPointerException from this call. setMeta(BatchMeta)
        // instead checks for null explicitly.
        this.meta = builderForValue.build();
        this.bitField |= 8;
        return this;
    }

    public final BatchBuilder addAllRecords(Iterable values) {
        // ensureRecordsMutable runs first, so the list handed to addAll is this builder's private
        // ArrayList and not a list shared with a built Batch.
        this.ensureRecordsMutable();
        addAll(values, this.records);
        return this;
    }

    public final BatchBuilder addAllItems(Iterable values) {
        this.ensureItemsMutable();
        addAll(values, this.items);
        return this;
    }

    /**
     * c(), d() and clone() all return a new builder through copy(), and this builder stays usable
     * afterwards.
     */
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
     * Every record and item must pass isInitialized(). Meta is checked only when bit 8 is set.
     */
    @Override
    public final boolean isInitialized() {
        int itemIdx;
        for (itemIdx = 0; itemIdx < this.records.size(); ++itemIdx) {
            if (!((Record) this.records.get(itemIdx)).isInitialized()) {
                return false;
            }
        }

        for (itemIdx = 0; itemIdx < this.items.size(); ++itemIdx) {
            if (!((BatchItem) this.items.get(itemIdx)).isInitialized()) {
                return false;
            }
        }

        // An unset meta is never checked, even though the meta field always holds a value.
        boolean hasMeta = (this.bitField & 8) == 8;
        return !hasMeta || this.meta.isInitialized();
    }
}
