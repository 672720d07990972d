/*
 * Names the single kind of property whose value is a byte sequence.
 */
package com.lanretro.starmobile.engine.model;

/**
 * Property kind of a byte-sequence value.
 */
public enum BinaryPropertyType {
    BYTE_SEQUENCE
}
