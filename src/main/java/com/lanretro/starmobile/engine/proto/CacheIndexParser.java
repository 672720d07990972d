/*
 * Hands the stream and registry to CacheIndex's stream constructor, which freezes its lists before
 * it returns or throws.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class CacheIndexParser extends c {
    CacheIndexParser() {
    }

    @Override
    public final Object parsePartialFrom(f stream, ExtensionRegistryLite extensionRegistry) {
        return new CacheIndex(stream, extensionRegistry);
    }
}
