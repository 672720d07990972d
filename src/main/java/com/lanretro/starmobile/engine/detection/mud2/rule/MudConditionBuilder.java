/*
 * Sets property, operator, int and string values directly on a MudCondition it owns, using the
 * same presence bits the parser uses, and build hands out a copy of that instance. Because build
 * copies, later setter calls never change a condition already built. copy carries the bits
 * together with the property, operator, int and string values.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for MudCondition, with the same presence bits.
 */
public final class MudConditionBuilder extends k {
    /**
     * The working instance; it is never returned itself, only copied.
     */
    private final MudCondition result = new MudCondition();

    MudConditionBuilder() {
    }

    public MudConditionBuilder setProperty(int value) {
        result.property = value;
        result.bits |= 1;
        return this;
    }

    public MudConditionBuilder setOperator(int value) {
        result.operator = value;
        result.bits |= 2;
        return this;
    }

    public MudConditionBuilder setIntValue(int value) {
        result.intValue = value;
        result.bits |= 8;
        return this;
    }

    public MudConditionBuilder setStringValue(String value) {
        // Null is rejected, so a set bit 32 always goes with a non-null string.
        if (value == null) {
            throw new NullPointerException();
        }
        result.stringValue = value;
        result.bits |= 32;
        return this;
    }

    public MudCondition build() {
        // Copies first, so the returned condition is a separate object from the one that later
        // setter calls modify.
        return copy().result;
    }

    private MudConditionBuilder copy() {
        MudConditionBuilder copy = new MudConditionBuilder();
        copy.result.bits = result.bits;
        copy.result.property = result.property;
        copy.result.operator = result.operator;
        copy.result.intValue = result.intValue;
        copy.result.stringValue = result.stringValue;
        // The copy is a new MudCondition whose memoizedSerializedSize is still -1, so its size is
        // computed fresh.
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
