package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

/**
 * Parser for Report. All reading happens in the Report constructor, which also receives
 * extensionRegistry.
 */
final class ReportParser extends c {
    @Override
    public final Object a(f input, i extensionRegistry) {
        return new Report(input, extensionRegistry);
    }
}
