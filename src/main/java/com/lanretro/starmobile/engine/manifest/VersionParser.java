package com.lanretro.starmobile.engine.manifest;

/**
 * Parses a {@link Version} message from a coded input stream.
 */
final class VersionParser extends com.lanretro.starmobile.engine.d.a.a.a.c {

    @Override
    public final Object parsePartialFrom(com.lanretro.starmobile.engine.d.a.a.a.f input,
            com.google.protobuf.ExtensionRegistryLite registry)
            throws com.lanretro.starmobile.engine.d.a.a.a.n {
        // The registry is not used, since Version holds no nested messages.
        return new Version(input);
    }

}
