package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

final class RecordParser extends c {
    RecordParser() {
    }

    @Override
    public Object a(f input, i extensionRegistry) {
        // Each call reads one whole Record through the parsing constructor.
        return new Record(input, extensionRegistry);
    }
}
