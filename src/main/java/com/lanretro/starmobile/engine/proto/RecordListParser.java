package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

/**
 * Each call parses a fresh RecordList, passing the registry on to nested records.
 */
final class RecordListParser extends c {
    RecordListParser() {
    }

    @Override
    public final Object a(f input, i extensionRegistry) {
        // Each call parses a fresh RecordList, passing the registry on to nested records.
        return new RecordList(input, extensionRegistry);
    }
}
