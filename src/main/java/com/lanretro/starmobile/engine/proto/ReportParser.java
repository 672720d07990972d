/*
 * Creates each Report by passing the input and registry to its parsing constructor. Required
 * fields are not checked here.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class ReportParser extends c {
    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new Report(input, extensionRegistry);
    }
}
