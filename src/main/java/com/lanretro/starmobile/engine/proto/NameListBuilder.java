package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.B;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import com.lanretro.starmobile.engine.d.a.a.a.o;
import com.lanretro.starmobile.engine.d.a.a.a.p;

/**
 * Builder for NameList (repeated field 1). Bit 1 means names is a list this builder owns and may add to;
 * otherwise it is shared and copied before the first add.
 */
public final class NameListBuilder extends k implements NameListOrBuilder {
    private int bitField;
    private p names = o.a;

    NameListBuilder() {
    }

    static NameListBuilder access$000() {
        return new NameListBuilder();
    }

    public final NameListBuilder mergeFrom(NameList other) {
        if (!other.names.isEmpty()) {
            if ((this.bitField & 1) != 1) {
                p copy = new o();
                for (int i = 0; i < this.names.size(); i++) {
                    copy.a(this.names.a(i));
                }
                this.names = copy;
                this.bitField |= 1;
            }
            for (int i = 0; i < other.names.size(); i++) {
                this.names.a(other.names.a(i));
            }
        }
        return this;
    }

    /**
     * Freezes the list and hands it to the message; the next add copies it first. NameList has no
     * required field, so this never fails.
     */
    public final NameList buildPartial() {
        if ((this.bitField & 1) == 1) {
            this.names = new B(this.names);
            this.bitField &= -2;
        }
        NameList result = new NameList();
        result.names = this.names;
        return result;
    }

    @Override
    public final k c() {
        return new NameListBuilder().mergeFrom(buildPartial());
    }

    @Override
    public final b d() {
        return new NameListBuilder().mergeFrom(buildPartial());
    }


    @Override
    public final boolean m() {
        return true;
    }
}
