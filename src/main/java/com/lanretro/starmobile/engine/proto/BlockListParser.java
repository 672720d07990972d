/*
 * Parser for BlockList that reads nothing itself: each call hands the input to BlockList's input
 * constructor and returns the new message as a plain Object.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.n;

final class BlockListParser extends c {
    BlockListParser() {
    }

    @Override
    public final Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
        // The extension registry is ignored; BlockList parses from input alone.
        return new BlockList(input);
    }
}
