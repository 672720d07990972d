// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

/** MessageLiteOrBuilder. */
public interface u {
    boolean isInitialized();
}
