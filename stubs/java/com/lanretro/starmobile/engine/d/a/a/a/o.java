// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.LazyStringArrayList;
import java.util.AbstractList;

/** LazyStringArrayList. */
public class o extends AbstractList<String> implements p {
    public static final p a = new B(new o());

    private final LazyStringArrayList list = new LazyStringArrayList();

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
        return new d(list.getByteString(index));
    }

    @Override
    public void a(d element) {
        list.add(element.bs);
    }
}
