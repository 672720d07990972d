/*
 * Stores detection inputs as a map from int slot keys to values. Setting a key again replaces its
 * value, and a null value is stored as given.
 */
package com.lanretro.starmobile.engine.mud.impl;

import com.lanretro.starmobile.mud.MudParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the slots of one MUD detection; an unset slot reads as null.
 */
public final class MudParameterImpl implements MudParameter {

    private final Map<Integer, Object> values = new HashMap<>();

    public Object get(int key) {
        return values.get(key);
    }

    public void set(int key, Object value) {
        values.put(key, value);
    }
}
