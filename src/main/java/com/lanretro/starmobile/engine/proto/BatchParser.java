/*
 * Gives Batch.parser its parsing step: each parsePartialFrom call passes the input and extension
 * registry to Batch's parsing constructor.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class BatchParser extends c {
    BatchParser() {
    }

    @Override
    public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new Batch(input, extensionRegistry);
    }
}
