// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import java.util.AbstractList;

/** UnmodifiableLazyStringList: a read-only view. */
public class B extends AbstractList<String> implements p {
    private final p list;

    public B(p list) {
        this.list = list;
    }

    @Override
    public String get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public d a(int index) {
        return list.a(index);
    }

    @Override
    public void a(d element) {
        throw new UnsupportedOperationException();
    }
}
