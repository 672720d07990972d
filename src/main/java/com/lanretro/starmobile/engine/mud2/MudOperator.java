package com.lanretro.starmobile.engine.mud2;

/**
 * Defines all operators for MudCondition
 */
public enum MudOperator {
    /** equal */
    EQUAL(1),
    /** not equal */
    NOT_EQUAL(2),
    /** greater than */
    GREATER_THAN(3),
    /** greater or equal */
    GREATER_OR_EQUAL(4),
    /** less than */
    LESS_THAN(5),
    /** less or equal */
    LESS_OR_EQUAL(6);

    /**
     * the numeric operator value
     */
    private int code;

    /**
     * Defines an operator with a given operator value
     * @param code operator value
     */
    private MudOperator(int code) {
        // fromCode matches on this code, so codes must stay unique; with duplicates, the first
        // declared constant would win.
        this.code = code;
    }

    /**
     * return a MudOperator given its operator value. Throw IllegalArgumentException if operator value is invalid
     * @param code operator value
     * @return a MudOperator given its operator value
     */
    public static MudOperator fromCode(int code) {
        for (MudOperator v : copyValues()) {
            if (v.code == code) {
                return v;
            }
        }
        // Any code outside 1 to 6, for example 0 or 7, ends here.
        throw new IllegalArgumentException("Invalid MudOperator value: " + code);
    }

    /**
     * return copies of all operator
     * @return copies of all operator
     */
    public static MudOperator[] copyValues() {
        // Returns a fresh array, so callers may change it without affecting other callers.
        return values().clone();
    }

    /**
     * return operator value
     * @return operator value
     */
    public final int getCode() {
        return this.code;
    }
}
