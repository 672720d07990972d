package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.i;

final class ScanReportParser extends c {
    ScanReportParser() {
    }

    @Override
    public final Object a(f fVar, i iVar) {
        return new ScanReport(fVar, iVar);
    }
}
