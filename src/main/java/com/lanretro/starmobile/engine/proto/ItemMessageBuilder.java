/*
 * Builds an ItemMessage by setting fields on a private working copy. build() and copy() each take
 * a new copy of it, so built messages and cloned builders do not change on later setKey or
 * setValue calls.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for ItemMessage.
 */
public final class ItemMessageBuilder extends k {
    private ItemMessage result = new ItemMessage(ItemMessage.getDefaultInstance());

    ItemMessageBuilder() {
    }

    public final ItemMessageBuilder setKey(String value) {
        // The check runs before the bit is set, so a null leaves the builder as it was.
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 1;
        this.result.key = value;
        return this;
    }

    public final ItemMessageBuilder setValue(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 2;
        this.result.value = value;
        return this;
    }

    /**
     * Returns a copy, so later calls on this builder do not change it. Throws A when the copy
     * fails isInitialized().
     */
    public final ItemMessage build() {
        ItemMessage built = new ItemMessage(this.result);
        // ItemMessage.isInitialized() always returns true, so this never throws for this type.
        if (!built.isInitialized()) {
            throw new A();
        }
        return built;
    }

    private ItemMessageBuilder copy() {
        ItemMessageBuilder builder = new ItemMessageBuilder();
        builder.result = new ItemMessage(this.result);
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
        return new ItemMessage(this.result).isInitialized();
    }
}
