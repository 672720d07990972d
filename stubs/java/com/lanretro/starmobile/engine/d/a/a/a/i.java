// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

/** ExtensionRegistryLite; only passed along. */
public final class i {
    static final i a = new i();

    private i() {
    }
}
