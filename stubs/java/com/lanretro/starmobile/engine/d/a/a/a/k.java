// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

/** GeneratedMessageLite.Builder. */
public abstract class k extends b {
    /** clone. */
    public abstract k c();
}
