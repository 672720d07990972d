/*
 * Collects NameList strings using copy-on-write. mergeFrom appends, copying any list this builder
 * does not own, and buildPartial freezes the list and shares it with the message.
 * CacheEntryBuilder chains newBuilderFrom, mergeFrom and buildPartial on this class to merge two
 * stats lists. c() and d() freeze this builder's list and merge the snapshot into a new builder.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.UnmodifiableLazyStringList;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for NameList (repeated field 1). Bit 1 means names is a list this builder owns and may add to;
 * otherwise it is shared and copied before the first add.
 */
public final class NameListBuilder extends k implements NameListOrBuilder {
    private int bitField;
    private LazyStringList names = LazyStringArrayList.EMPTY;

    NameListBuilder() {
    }

    public final NameListBuilder mergeFrom(NameList other) {
        if (!other.names.isEmpty()) {
            // The held list is copied before the first append. For example, a frozen [a] merged
            // with [b] becomes a new [a, b], and the frozen [a] given to an earlier NameList stays
            // as it was. An empty other changes nothing.
            if ((this.bitField & 1) != 1) {
                LazyStringList copy = new LazyStringArrayList();
                for (int i = 0; i < this.names.size(); i++) {
                    copy.add(this.names.getByteString(i));
                }
                this.names = copy;
                this.bitField |= 1;
            }
            for (int i = 0; i < other.names.size(); i++) {
                this.names.add(other.names.getByteString(i));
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
            this.names = new UnmodifiableLazyStringList(this.names);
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
    public final boolean isInitialized() {
        return true;
    }
}
