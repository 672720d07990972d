package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

/**
 * Common type for the item list builder; adds nothing beyond u.
 */
public interface ItemListBuilderOrBuilder extends u {
}
