/*
 * Holds one matched property: a required ID, name and value, plus optional details and four
 * one-way marks that `toMap` packs into an integer-keyed map. The mark methods only ever set their
 * flag to true, and nothing clears them, so a record stays exempt, flagged or noted once marked.
 * `required` and `trusted` have setters and can be switched either way.
 */
package com.lanretro.starmobile.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * A PropertyRecord holds information about a property together with its flags, and can be
 * converted into an integer-keyed map.
 */
public final class PropertyRecord {

    /* required */
    private final int id;

    /* required */
    private final String name;

    /* required */
    private final String value;

    /**
     * Stays null until `setWeight` is called, so callers of `getWeight` must handle null.
     */
    private Integer weight = null;

    private String label = null;

    private Map attributes = null;

    private Integer count = null;

    /**
     * Unlike the four marks below, this goes into the map as its own value under key 7, not as a
     * bit in the flags.
     */
    private boolean required = false;

    private boolean exempt = false;

    private boolean flagged = false;

    private boolean noted = false;

    private boolean trusted = false;

    public PropertyRecord(final int propertyVectorId, final String propertyName, final String propertyValue) {
        this.id = propertyVectorId;
        this.name = propertyName;
        this.value = propertyValue;
    }

    public final int getId() {
        return id;
    }

    public final Integer getWeight() {
        return weight;
    }

    public final void setWeight(final Integer weight) {
        this.weight = weight;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setAttributes(final Map attributes) {
        this.attributes = attributes;
    }

    public final void setRequired(final boolean required) {
        this.required = required;
    }

    public final String getName() {
        return name;
    }

    public final void setCount(final Integer count) {
        this.count = count;
    }

    public final void setTrusted(final boolean trusted) {
        this.trusted = trusted;
    }

    public final boolean isRequired() {
        return required;
    }

    public final boolean isExempt() {
        return exempt;
    }

    public final void markExempt() {
        exempt = true;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void markFlagged() {
        flagged = true;
    }

    public final boolean isNoted() {
        return noted;
    }

    public final void markNoted() {
        noted = true;
    }

    public final boolean isTrusted() {
        return trusted;
    }

    /**
     * No record is suppressed from the scan result; duplicates are dropped by name instead.
     */
    public final boolean isSuppressed() {
        return false;
    }

    /**
     * Builds a new map on each call, keyed by the Integers 1 to 8 through autoboxing.
     */
    public final Map toMap() {
        // convert booleans into flags
        final Map dict = new HashMap();
        // Each mark sets one bit: exempt 8, flagged 4, noted 2, trusted 1. For example, flagged
        // plus trusted gives 4 | 1 = 5.
        int flags = 0;
        if(exempt) {
            flags |= 0x08;
        }
        if(flagged) {
            flags |= 0x04;
        }
        if(noted) {
            flags |= 0x02;
        }
        if(trusted) {
            flags |= 0x01;
        }

        // add all properties to Dictionary
        dict.put(1, id);
        dict.put(2, name);
        dict.put(3, value);
        // Label, attributes and count are stored even when null, so keys 1 to 8 are always
        // present.
        dict.put(4, label);
        dict.put(5, attributes);
        dict.put(6, count);
        dict.put(7, required);
        dict.put(8, flags);
        return dict;
    }
}
