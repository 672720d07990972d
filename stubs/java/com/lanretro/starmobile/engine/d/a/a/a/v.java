// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.ExtensionRegistryLite;
import java.io.InputStream;

/** Parser. */
public interface v {
    Object parsePartialFrom(f input, ExtensionRegistryLite registry) throws n;

    Object parseFrom(InputStream input) throws n;

    Object parseFrom(byte[] data) throws n;
}
