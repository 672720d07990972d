/*
 * Common type of Item and ItemBuilder; it declares nothing beyond what u does.
 */
package com.lanretro.starmobile.engine.manifest;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface ItemOrBuilder extends u {
}
