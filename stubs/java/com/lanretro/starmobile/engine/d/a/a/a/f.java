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

    /** The next tag; 0 at the end. */
    public int readTag() throws IOException {
        return in.readTag();
    }

    /** False ends the message. */
    public boolean skipField(int tag) throws IOException {
        return in.skipField(tag);
    }

    public long readUInt64() throws IOException {
        return in.readUInt64();
    }

    public long readInt64() throws IOException {
        return in.readInt64();
    }

    public int readInt32() throws IOException {
        return in.readInt32();
    }

    public boolean readBool() throws IOException {
        return in.readBool();
    }

    public ByteString readBytes() throws IOException {
        return in.readBytes();
    }

    public int readUInt32() throws IOException {
        return in.readUInt32();
    }

    public int readEnum() throws IOException {
        return in.readEnum();
    }

    /** A length-delimited nested message parsed by the given parser. */
    public s readMessage(v parser, ExtensionRegistryLite registry) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit = in.pushLimit(length);
        // Unlike protobuf's readMessage, this enforces no recursion-depth limit and does not
        // report bytes left unread within the length.
        s message = (s) parser.parsePartialFrom(this, registry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
        return message;
    }
}
