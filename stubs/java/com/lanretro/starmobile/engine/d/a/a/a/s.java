// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import java.io.IOException;
import java.io.OutputStream;

/** MessageLite. */
public interface s extends u {
    void writeTo(g output) throws IOException;

    int getSerializedSize();

    byte[] toByteArray();

    /** Writes the whole message into the stream; the stream is neither flushed nor closed. */
    void writeTo(OutputStream output) throws IOException;
}
