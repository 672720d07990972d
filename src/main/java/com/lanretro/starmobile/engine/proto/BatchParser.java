package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

final class BatchParser extends c {
    BatchParser() {
    }

    @Override
    public Object a(f input, i extensionRegistry) {
        // Each call reads one whole Batch through the parsing constructor.
        return new Batch(input, extensionRegistry);
    }
}
