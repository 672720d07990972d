// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.InvalidProtocolBufferException;

/** InvalidProtocolBufferException. */
public class n extends InvalidProtocolBufferException {
    private static final long serialVersionUID = 1L;

    public n(String message) {
        super(message);
    }

    /** Nothing reads the message back, so it only returns this. */
    public n setUnfinishedMessage(s message) {
        // Protobuf keeps the message for getUnfinishedMessage; this stub drops it.
        return this;
    }
}
