/*
 * Collects the strings of a BlockList using copy-on-write. mergeFrom appends, first copying the
 * list whenever this builder does not own it, and build() freezes the list and shares it with the
 * message it returns. c() and d() call build(), which freezes this builder's list too, and merge
 * the result into a fresh builder.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.UnmodifiableLazyStringList;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for BlockList (repeated field 1). Bit 1 means items is a list this builder owns and may add to;
 * otherwise it is shared and copied before the first add.
 */
public final class BlockListBuilder extends k implements BlockListOrBuilder {
    private int bitField;
    private LazyStringList items = LazyStringArrayList.EMPTY;

    BlockListBuilder() {
    }

    /**
     * An empty other changes nothing, not even bit 1. Otherwise a frozen [x] merged with [y, z] is
     * first copied to a new [x], bit 1 is set, and the result is [x, y, z]; the frozen list given
     * to an earlier message stays as it was.
     */
    public final BlockListBuilder mergeFrom(BlockList other) {
        if (!other.items.isEmpty()) {
            if ((this.bitField & 1) != 1) {
                LazyStringList copy = new LazyStringArrayList();
                for (int i = 0; i < this.items.size(); i++) {
                    copy.add(this.items.getByteString(i));
                }
                this.items = copy;
                this.bitField |= 1;
            }
            for (int i = 0; i < other.items.size(); i++) {
                this.items.add(other.items.getByteString(i));
            }
        }
        return this;
    }

    /**
     * Freezes the list and hands it to the message; the next add copies it first. BlockList has no
     * required field, so this never fails.
     */
    public final BlockList build() {
        if ((this.bitField & 1) == 1) {
            this.items = new UnmodifiableLazyStringList(this.items);
            // -2 has every bit set except bit 1, so only the ownership bit is cleared.
            this.bitField &= -2;
        }
        BlockList result = new BlockList();
        result.items = this.items;
        return result;
    }

    @Override
    public final k c() {
        return new BlockListBuilder().mergeFrom(build());
    }

    @Override
    public final b d() {
        return new BlockListBuilder().mergeFrom(build());
    }


    @Override
    public final boolean isInitialized() {
        return true;
    }
}
