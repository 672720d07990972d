/*
 * Scored value with priority 30 for BYTE_SEQUENCE. Any other BinaryPropertyType is accepted by the
 * constructor, but getPriority then throws IllegalArgumentException.
 */
package com.lanretro.starmobile.engine.rules;

import com.lanretro.starmobile.engine.model.BinaryPropertyType;

public final class ByteSequenceValue extends AbstractScoredValue {
    public ByteSequenceValue(BinaryPropertyType value, int flagId) {
        super(value, flagId);
    }

    @Override
    public final int getPriority() {
        switch ((BinaryPropertyType) getValue()) {
            case BYTE_SEQUENCE:
                return 30;
            default:
                throw new IllegalArgumentException("Invalid property value: " + getValue());
        }
    }
}
