package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

/**
 * Shared by CacheEntry and its builder; declares no members of its own.
 */
public interface CacheEntryOrBuilder extends u {
}
