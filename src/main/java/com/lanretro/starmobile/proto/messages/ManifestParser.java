/*
 * Parser behind Manifest.PARSER: each parsePartialFrom call constructs a Manifest directly from
 * the input, reading fields until the end of input.
 */
package com.lanretro.starmobile.proto.messages;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;

final class ManifestParser extends c {
    @Override
    public Object parsePartialFrom(f input, ExtensionRegistryLite extension) {
        return new Manifest(input, extension);
    }
}
