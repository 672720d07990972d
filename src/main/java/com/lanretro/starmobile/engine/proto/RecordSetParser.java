package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class RecordSetParser extends c {
    RecordSetParser() {
    }

    @Override
    public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        // Each call reads one whole RecordSet through the parsing constructor
        // RecordSet(f, ExtensionRegistryLite).
        return new RecordSet(input, extensionRegistry);
    }
}
