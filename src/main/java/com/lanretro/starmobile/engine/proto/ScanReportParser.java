/*
 * Parser for ScanReport: parsePartialFrom hands the input and extension registry to ScanReport's
 * stream-reading constructor, which runs the tag loop.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class ScanReportParser extends c {
    ScanReportParser() {
    }

    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new ScanReport(input, extensionRegistry);
    }
}
