/*
 * Parses an Item by passing the input straight to Item's reading constructor; the extension
 * registry argument goes unused.
 */
package com.lanretro.starmobile.engine.manifest;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class ItemParser extends c {
    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new Item(input);
    }
}
