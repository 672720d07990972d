// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import java.io.IOException;

/** CodedOutputStream, with the static size helpers. */
public final class g {
    final CodedOutputStream out;

    g(CodedOutputStream out) {
        this.out = out;
    }

    /** writeMessage. */
    public void a(int field, s message) throws IOException {
        out.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        out.writeUInt32NoTag(message.n());
        message.a(this);
    }

    /** writeInt32. */
    public void a(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    /** writeBytes. */
    public void a(int field, ByteString value) throws IOException {
        out.writeBytes(field, value);
    }

    /** writeBool. */
    public void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    /** writeUInt64. */
    public void a(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    /** writeUInt32. */
    public void b(int field, int value) throws IOException {
        out.writeUInt32(field, value);
    }

    /** writeInt64. */
    public void b(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    /** computeBytesSizeNoTag. */
    public static int a(ByteString value) {
        return CodedOutputStream.computeBytesSizeNoTag(value);
    }

    /** computeBoolSize; the size does not depend on the value. */
    public static int b(int field) {
        return CodedOutputStream.computeBoolSize(field, false);
    }

    /** computeMessageSize. */
    public static int b(int field, s message) {
        int size = message.n();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    /** computeBytesSize. */
    public static int b(int field, ByteString value) {
        return CodedOutputStream.computeBytesSize(field, value);
    }

    /** computeInt32Size. */
    public static int c(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    /** computeUInt64Size. */
    public static int c(int field, long value) {
        return CodedOutputStream.computeUInt64Size(field, value);
    }

    /** computeUInt32Size. */
    public static int d(int field, int value) {
        return CodedOutputStream.computeUInt32Size(field, value);
    }

    /** computeInt64Size. */
    public static int d(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }
}
