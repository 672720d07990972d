package com.lanretro.starmobile.engine.manifest;

/**
 * Parses a {@link Manifest} message from a coded input stream.
 */
final class ManifestParser extends com.lanretro.starmobile.engine.d.a.a.a.c {

    @Override
    public final Object parsePartialFrom(com.lanretro.starmobile.engine.d.a.a.a.f input,
            com.google.protobuf.ExtensionRegistryLite registry)
            throws com.lanretro.starmobile.engine.d.a.a.a.n {
        // Each call builds a new Manifest. The registry is passed on to nested version parsing.
        return new Manifest(input, registry);
    }

}
