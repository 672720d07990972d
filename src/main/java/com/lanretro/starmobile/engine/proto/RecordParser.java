/*
 * Gives Record.parser its parsing step: each parsePartialFrom call passes the input and extension
 * registry to Record's parsing constructor.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class RecordParser extends c {
    RecordParser() {
    }

    @Override
    public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new Record(input, extensionRegistry);
    }
}
