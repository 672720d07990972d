/*
 * Maps each definitions-file type to its stored number, and maps a number back to its type through
 * valueOf(int), which scans the constants in declaration order.
 */
package com.lanretro.starmobile.engine.model;

/**
 * Type of a definitions file, stored as the type (field 2) of its Batch; 1 is the default.
 */
public enum DefinitionType {
    MALWARE_DEFINITIONS(1),
    RESPONSE_BLOCK_LIST(2),
    CUSTOM_BLOCK_LIST(3);

    private final int number;

    DefinitionType(int number) {
        this.number = number;
    }

    public final int getNumber() {
        return number;
    }

    /**
     * @return the type with this number, or null if there is none.
     */
    public static DefinitionType valueOf(int number) {
        // A linear scan over the three constants; an unknown number such as 0 or 4 yields null, so
        // callers must check the result before using it.
        for (DefinitionType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }
}
