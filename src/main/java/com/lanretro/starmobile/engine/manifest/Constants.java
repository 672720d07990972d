/*
 * Holds no members; the private constructor keeps the class from being instantiated.
 */
package com.lanretro.starmobile.engine.manifest;

public final class Constants {

    private Constants() {
    }

}
