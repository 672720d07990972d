// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.ByteString;

/** ByteString. */
public final class d {
    public static final d a = new d(ByteString.EMPTY);

    final ByteString bs;

    d(ByteString bs) {
        this.bs = bs;
    }

    public static d a(String value) {
        return new d(ByteString.copyFromUtf8(value));
    }

    public static d a(byte[] bytes) {
        return new d(ByteString.copyFrom(bytes));
    }

    /** toStringUtf8. */
    public String e() {
        return bs.toStringUtf8();
    }

    /** isValidUtf8. */
    public boolean f() {
        return bs.isValidUtf8();
    }

    public byte[] toByteArray() {
        return bs.toByteArray();
    }

    public int size() {
        return bs.size();
    }
}
