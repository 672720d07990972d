package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

/**
 * Stateless. Each call parses a new CacheRecord through its stream constructor.
 */
final class CacheRecordParser extends c {
    CacheRecordParser() {
    }

    @Override
    public final Object a(f stream, i extensionRegistry) {
        return new CacheRecord(stream, extensionRegistry);
    }
}
