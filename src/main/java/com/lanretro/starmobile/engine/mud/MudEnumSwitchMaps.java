/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.lanretro.starmobile.engine.mud;

final class MudEnumSwitchMaps {
}
