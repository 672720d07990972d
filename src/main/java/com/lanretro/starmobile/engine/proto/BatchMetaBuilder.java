/*
 * Accumulates BatchMeta entries in a private working message and hands out copies of it. addEntry
 * and mergeFrom append to that message's entry list in call order. buildPartial and build take a
 * snapshot of it, and c() and d() return a new builder whose working message is a further copy, so
 * the two builders then change independently.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.model.proto.TranslationEntryBuilder;

/**
 * Builder for BatchMeta.
 */
public final class BatchMetaBuilder extends k {
    /**
     * This is the only state; every add and merge writes to this object, which BatchMeta's copy
     * constructor makes from the default instance.
     */
    private BatchMeta result = new BatchMeta(BatchMeta.getDefaultInstance());

    BatchMetaBuilder() {
    }

    /**
     * Entries keep call order, and adding the same builder twice stores two entries.
     */
    public final BatchMetaBuilder addEntry(TranslationEntryBuilder builderForValue) {
        this.result.entries.add(builderForValue.build());
        return this;
    }

    /**
     * Appends the entries of other after the ones already held.
     */
    public final BatchMetaBuilder mergeFrom(BatchMeta other) {
        this.result.entries.addAll(other.entries);
        return this;
    }

    public final BatchMeta buildPartial() {
        // Unlike build(), this skips the isInitialized() check.
        return new BatchMeta(this.result);
    }

    /**
     * Returns a copy, so later calls on this builder do not change it. Throws A when the copy
     * fails isInitialized().
     */
    public final BatchMeta build() {
        BatchMeta built = new BatchMeta(this.result);
        if (!built.isInitialized()) {
            throw new A();
        }
        return built;
    }

    private BatchMetaBuilder copy() {
        BatchMetaBuilder builder = new BatchMetaBuilder();
        builder.result = new BatchMeta(this.result);
        return builder;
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
    public final boolean isInitialized() {
        // Checks a new copy, so it gives the same answer build() would.
        return new BatchMeta(this.result).isInitialized();
    }
}
