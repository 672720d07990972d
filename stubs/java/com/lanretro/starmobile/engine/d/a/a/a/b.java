// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import java.util.Collection;

/** AbstractMessageLite.Builder. */
public abstract class b implements u, Cloneable {
    /** clone. */
    public abstract b d();

    /** Adds every value, rejecting null elements before anything is added. */
    public static <T> void addAll(Iterable<T> values, Collection<? super T> list) {
        for (T value : values) {
            if (value == null) {
                // This throws a bare exception, whereas protobuf's addAll names the index of the
                // null element.
                throw new NullPointerException();
            }
        }
        for (T value : values) {
            list.add(value);
        }
    }
}
