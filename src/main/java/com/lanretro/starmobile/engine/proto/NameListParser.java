/*
 * Builds a NameList by passing the input to NameList's reading constructor, which collects each
 * field-1 string, then freezes the list.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class NameListParser extends c {
    NameListParser() {
    }

    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) {
        return new NameList(input);
    }
}
