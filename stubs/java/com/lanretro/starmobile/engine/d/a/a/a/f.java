// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import java.io.IOException;

/** CodedInputStream. */
public final class f {
    final CodedInputStream in;

    f(CodedInputStream in) {
        this.in = in;
    }

    /** readTag; 0 at the end. */
    public int a() throws IOException {
        return in.readTag();
    }

    /** skipField; false ends the message. */
    public boolean b(int tag) throws IOException {
        return in.skipField(tag);
    }

    /** readUInt64. */
    public long b() throws IOException {
        return in.readUInt64();
    }

    /** readInt64. */
    public long c() throws IOException {
        return in.readInt64();
    }

    /** readInt32. */
    public int d() throws IOException {
        return in.readInt32();
    }

    /** readBool. */
    public boolean e() throws IOException {
        return in.readBool();
    }

    /** readBytes. */
    public ByteString f() throws IOException {
        return in.readBytes();
    }

    /** readUInt32. */
    public int g() throws IOException {
        return in.readUInt32();
    }

    /** readEnum. */
    public int h() throws IOException {
        return in.readEnum();
    }

    /** readMessage: a length-delimited nested message parsed by the given parser. */
    public s a(v parser, ExtensionRegistryLite registry) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit = in.pushLimit(length);
        s message = (s) parser.a(this, registry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
        return message;
    }
}
