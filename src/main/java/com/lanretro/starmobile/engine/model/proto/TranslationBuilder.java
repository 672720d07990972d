/*
 * Assembles a Translation by setting fields on a private copy, and build hands out a further copy
 * each time. The private copy comes from the copy constructor, so its categories list is a
 * writable ArrayList rather than the shared empty list. The setters set the same bitField bits
 * that the parser sets, so a built Translation writes only the fields that were given.
 */
package com.lanretro.starmobile.engine.model.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for Translation.
 */
public final class TranslationBuilder extends k {
    private Translation result = new Translation(Translation.getDefaultInstance());

    TranslationBuilder() {
    }

    public final TranslationBuilder setKey(String value) {
        // A null key is refused with NullPointerException before any field changes.
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 1;
        this.result.key = value;
        return this;
    }

    public final TranslationBuilder setValue(int value) {
        this.result.bitField |= 2;
        this.result.value = value;
        return this;
    }

    public final TranslationBuilder addAllCategories(Iterable values) {
        // Passes result.categories to the inherited addAll; the list is writable because result is
        // a copy.
        addAll(values, this.result.categories);
        return this;
    }

    public final TranslationBuilder setLabel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 8;
        this.result.label = value;
        return this;
    }

    /**
     * Returns a copy, so later calls on this builder do not change it. Throws A when the copy
     * fails isInitialized().
     */
    public final Translation build() {
        Translation built = new Translation(this.result);
        if (!built.isInitialized()) {
            throw new A();
        }
        return built;
    }

    private TranslationBuilder copy() {
        // The new builder gets its own copy, so the two builders never share a categories list;
        // the key and label values are shared, but they are immutable Strings or ByteStrings.
        TranslationBuilder builder = new TranslationBuilder();
        builder.result = new Translation(this.result);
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
        return new Translation(this.result).isInitialized();
    }
}
