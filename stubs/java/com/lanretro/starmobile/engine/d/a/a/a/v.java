// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.ExtensionRegistryLite;
import java.io.InputStream;

/** Parser. */
public interface v {
    /** parsePartialFrom. */
    Object a(f input, ExtensionRegistryLite registry) throws n;

    /** parseFrom(InputStream). */
    Object a(InputStream input) throws n;

    /** parseFrom(byte[]). */
    Object a(byte[] data) throws n;
}
