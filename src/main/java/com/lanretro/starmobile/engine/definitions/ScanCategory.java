/*
 * Gives the single requirement category, PERMISSION, its numeric key 1 through getKey.
 */
package com.lanretro.starmobile.engine.definitions;

/**
 * The category a greyware behaviour requirement tests.
 */
public enum ScanCategory {
    PERMISSION(1);

    private final int key;

    ScanCategory(int key) {
        this.key = key;
    }

    public final int getKey() {
        return key;
    }
}
