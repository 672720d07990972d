/*
 * Records a result value and its presence bit and hands both to a new FieldMessage on build; the
 * copy behind c, clone and d lets a builder be forked.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for FieldMessage.
 */
public final class FieldBuilder extends k {
    /**
     * Bit 1 is set as soon as setResult is called, even with 0, so hasResult tells an explicit 0
     * from an unset value.
     */
    private int bits;
    private int result;

    FieldBuilder() {
    }

    public FieldBuilder setResult(int value) {
        result = value;
        bits |= 1;
        return this;
    }

    public FieldMessage build() {
        // Each build makes a fresh message, so later setResult calls do not change messages
        // already built.
        FieldMessage message = new FieldMessage();
        message.bits = bits;
        message.result = result;
        return message;
    }

    private FieldBuilder copy() {
        FieldBuilder copy = new FieldBuilder();
        copy.bits = bits;
        copy.result = result;
        return copy;
    }

    @Override
    public k c() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public b d() {
        return copy();
    }

    @Override
    public boolean isInitialized() {
        return true;
    }
}
