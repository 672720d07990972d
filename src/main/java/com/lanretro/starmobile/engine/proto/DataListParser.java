/*
 * Parser for DataList that reads nothing itself: each call passes the input to DataList's input
 * constructor and returns the new message as a plain Object.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.n;

final class DataListParser extends c {
    DataListParser() {
    }

    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
        // The extension registry is ignored; DataList parses from input alone.
        return new DataList(input);
    }
}
