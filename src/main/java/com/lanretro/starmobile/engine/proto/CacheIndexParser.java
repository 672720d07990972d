package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

/**
 * Stateless. Each call parses a new CacheIndex through its stream constructor.
 */
final class CacheIndexParser extends c {
    CacheIndexParser() {
    }

    @Override
    public final Object a(f stream, i extensionRegistry) {
        return new CacheIndex(stream, extensionRegistry);
    }
}
