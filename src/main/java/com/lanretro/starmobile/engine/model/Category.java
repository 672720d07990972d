/*
 * Enumerates behaviour categories with the number stored for each; MISC, numbered 1, is the only
 * one.
 */
package com.lanretro.starmobile.engine.model;

/**
 * Category of a greyware behaviour; the number is what the definitions store.
 */
public enum Category {
    MISC(1);

    private final int number;

    Category(int number) {
        this.number = number;
    }

    public final int getNumber() {
        return number;
    }
}
