package com.lanretro.starmobile.engine.manifest;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

final class ItemParser extends c {
    @Override
    public final Object a(f input, i extensionRegistry) {
        // Builds each Item straight from the input. The registry argument is not used.
        return new Item(input);
    }
}
