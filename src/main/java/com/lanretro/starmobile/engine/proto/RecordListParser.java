/*
 * Builds a RecordList by passing the input and extension registry to RecordList's reading
 * constructor, which reads nested lists, pairs and entries recursively.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class RecordListParser extends c {
    RecordListParser() {
    }

    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new RecordList(input, extensionRegistry);
    }
}
