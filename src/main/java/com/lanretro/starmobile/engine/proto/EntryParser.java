/*
 * Creates each Entry by passing the input straight to Entry's reading constructor, which loops
 * over tags until tag 0.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class EntryParser extends c {
    EntryParser() {
    }

    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new Entry(input);
    }
}
