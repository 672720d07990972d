package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

final class RecordSetParser extends c {
    RecordSetParser() {
    }

    @Override
    public Object a(f input, i extensionRegistry) {
        // Each call reads one whole RecordSet through the parsing constructor RecordSet(f, i).
        return new RecordSet(input, extensionRegistry);
    }
}
