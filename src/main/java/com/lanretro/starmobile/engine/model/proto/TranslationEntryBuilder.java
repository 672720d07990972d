/*
 * Builds TranslationEntry values by setting fields on a private working copy, result, and handing
 * out a fresh copy of it from build(). Each setter marks the presence bit as it stores the value.
 * copy() gives a new builder with its own working copy, while the nested Translation and
 * RecordList objects stay shared.
 */
package com.lanretro.starmobile.engine.model.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.proto.RecordList;

/**
 * Builder for TranslationEntry.
 */
public final class TranslationEntryBuilder extends k {
    /**
     * Starts as a copy of the default instance, so an untouched builder builds an entry with no
     * bits set, which passes isInitialized().
     */
    private TranslationEntry result = new TranslationEntry(TranslationEntry.getDefaultInstance());

    TranslationEntryBuilder() {
    }

    public final TranslationEntryBuilder setTranslation(Translation value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 1;
        this.result.translation = value;
        return this;
    }

    public final TranslationEntryBuilder setRequirement(RecordList value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 2;
        this.result.requirement = value;
        return this;
    }

    /**
     * Returns a copy, so later calls on this builder do not change it. Throws A when the copy
     * fails isInitialized().
     */
    public final TranslationEntry build() {
        TranslationEntry built = new TranslationEntry(this.result);
        if (!built.isInitialized()) {
            throw new A();
        }
        return built;
    }

    private TranslationEntryBuilder copy() {
        TranslationEntryBuilder builder = new TranslationEntryBuilder();
        builder.result = new TranslationEntry(this.result);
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
        // Checks a throwaway copy, so the working message and its bits are never changed by this
        // check.
        return new TranslationEntry(this.result).isInitialized();
    }
}
