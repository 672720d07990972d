/*
 * Scored value with priority 1 for PERMISSION. Any other ScanCategory makes getPriority throw
 * IllegalArgumentException.
 */
package com.lanretro.starmobile.engine.rules;

import com.lanretro.starmobile.engine.definitions.ScanCategory;

public final class PermissionValue extends AbstractScoredValue {
    public PermissionValue(ScanCategory value, int flagId) {
        super(value, flagId);
    }

    @Override
    public final int getPriority() {
        switch ((ScanCategory) getValue()) {
            case PERMISSION:
                return 1;
            default:
                throw new IllegalArgumentException("Invalid property value: " + getValue());
        }
    }
}
