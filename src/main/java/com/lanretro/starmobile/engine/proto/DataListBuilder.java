package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.B;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.p;

/**
 * Builder for DataList (repeated field 1). Bit 1 means items is a list this builder owns and may add to;
 * otherwise it is shared and copied before the first add.
 */
public final class DataListBuilder extends k implements DataListOrBuilder {
    private int bitField;
    private p items = o.a;

    DataListBuilder() {
    }

    static DataListBuilder access$000() {
        return new DataListBuilder();
    }

    public final DataListBuilder a(DataList other) {
        if (!other.items.isEmpty()) {
            if ((this.bitField & 1) != 1) {
                p copy = new o();
                for (int i = 0; i < this.items.size(); i++) {
                    copy.a(this.items.a(i));
                }
                this.items = copy;
                this.bitField |= 1;
            }
            for (int i = 0; i < other.items.size(); i++) {
                this.items.a(other.items.a(i));
            }
        }
        return this;
    }

    /**
     * Freezes the list and hands it to the message; the next add copies it first. DataList has no
     * required field, so this never fails.
     */
    private DataList buildPartial() {
        if ((this.bitField & 1) == 1) {
            this.items = new B(this.items);
            this.bitField &= -2;
        }
        DataList result = new DataList();
        result.items = this.items;
        return result;
    }

    @Override
    public final k c() {
        return new DataListBuilder().a(buildPartial());
    }

    @Override
    public final b d() {
        return new DataListBuilder().a(buildPartial());
    }


    @Override
    public final boolean m() {
        return true;
    }
}
