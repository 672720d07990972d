// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import java.util.List;

/** LazyStringList. */
public interface p extends List<String> {
    /** getByteString. */
    d a(int index);

    /** add(ByteString). */
    void a(d element);
}
