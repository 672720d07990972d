package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

final class NameListParser extends c {
    NameListParser() {
    }

    @Override
    public final Object a(f input, i extensionRegistry) {
        // The extension registry is ignored; NameList parses from input alone.
        return new NameList(input);
    }
}
