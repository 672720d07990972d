package com.lanretro.starmobile.engine.definitions;

/**
 * Comparison operator of a property pair in the definitions. The values are those of
 * {@link com.lanretro.starmobile.engine.mud2.MudOperator}.
 */
public enum IntegralOperator {
    EQUAL(1),
    NOT_EQUAL(2),
    GREATER_THAN(3),
    GREATER_OR_EQUAL(4),
    LESS_THAN(5),
    LESS_OR_EQUAL(6);

    private final int value;

    IntegralOperator(int value) {
        this.value = value;
    }

    /**
     * @throws IllegalArgumentException if the value is not an operator.
     */
    public static IntegralOperator fromValue(int value) {
        for (IntegralOperator operator : values()) {
            if (operator.value == value) {
                return operator;
            }
        }
        throw new IllegalArgumentException("Invalid IntegralOperator value: " + value);
    }

    public final int getValue() {
        return value;
    }
}
