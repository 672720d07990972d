/*
 * Hands the stream and registry to CacheRecord's stream constructor and returns the new message,
 * or lets its n propagate.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class CacheRecordParser extends c {
    CacheRecordParser() {
    }

    @Override
    public final Object parsePartialFrom(f stream, ExtensionRegistryLite extensionRegistry) {
        return new CacheRecord(stream, extensionRegistry);
    }
}
