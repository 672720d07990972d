/*
 * Declares no members; CacheIndex and CacheIndexBuilder both implement it.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface CacheIndexOrBuilder extends u {
}
