// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.MessageLite;
import com.google.protobuf.UninitializedMessageException;

/** UninitializedMessageException. */
public class A extends UninitializedMessageException {
    private static final long serialVersionUID = 1L;

    public A() {
        super((MessageLite) null);
    }
}
