/*
 * Collects a name and ItemMessage values and builds BatchItem messages from them. The items list
 * follows copy-on-write: addItem copies into a private ArrayList when bit 2 is clear. build() and
 * copy() freeze the list in place and share it, so neither a built message nor another builder
 * sees later additions. build() throws A when the result fails isInitialized(), and c(), d() and
 * clone() all return copy().
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder bits: 1 means name is set; 2 means items is a mutable list this builder owns and may add
 * to.
 */
public final class BatchItemBuilder extends k implements BatchItemOrBuilder {
    private int bitField = 0;
    private List items = Collections.emptyList();
    /**
     * Holds the String given to setName; build() hands the same object to the message.
     */
    private Object name = "";

    BatchItemBuilder() {
    }

    @Override
    public final k c() {
        return copy();
    }

    @Override
    public final b d() {
        return copy();
    }

    @Override
    public final Object clone() {
        return copy();
    }

    /**
     * Same rule as BatchItem.isInitialized(), checked on the builder's own fields without building
     * a message.
     */
    @Override
    public final boolean isInitialized() {
        if (!((this.bitField & 1) == 1)) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!((ItemMessage) this.items.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws A unless name is set and every item passes isInitialized(). The list is frozen and
     * shared with the message, so the next add copies it first.
     */
    public final BatchItem build() {
        BatchItem message = new BatchItem();
        message.name = this.name;
        // The list is frozen before the check, so even a failed build leaves it frozen, and the
        // next addItem copies it.
        if ((this.bitField & 2) == 2) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -3;
        }
        message.items = this.items;
        // Only the name bit is passed on. Bit 2 means list ownership in the builder and has no
        // meaning in the message.
        message.bitField = this.bitField & 1;
        if (!message.isInitialized()) {
            throw new A();
        }
        return message;
    }

    public final BatchItemBuilder setName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField |= 1;
        this.name = value;
        return this;
    }

    public final BatchItemBuilder addItem(ItemMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Example: after build() bit 2 is clear, so adding to a frozen list of 2 items copies them
        // into a new ArrayList that grows to 3, and the built message keeps its 2.
        if ((this.bitField & 2) != 2) {
            this.items = new ArrayList(this.items);
            this.bitField |= 2;
        }
        this.items.add(value);
        return this;
    }

    // Returns a new builder holding a copy of this builder's fields.
    private BatchItemBuilder copy() {
        // newBits carries only the name bit into the intermediate message, as build() does.
        int newBits = 1;
        BatchItemBuilder copy = new BatchItemBuilder();
        BatchItem message = new BatchItem();
        if ((this.bitField & 1) != 1) {
            newBits = 0;
        }
        message.name = this.name;
        // Freezes the list and clears bit 2 because the copy will share it, so neither builder
        // treats the shared list as its own mutable one.
        if ((this.bitField & 2) == 2) {
            this.items = Collections.unmodifiableList(this.items);
            this.bitField &= -3;
        }
        message.items = this.items;
        message.bitField = newBits;
        if (message != BatchItem.getDefaultInstance()) {
            if (message.hasName()) {
                copy.bitField |= 1;
                copy.name = message.name;
            }
            // An empty target takes the shared list as is; a non-empty one copies into its own
            // ArrayList (bit 2) before appending.
            if (!message.items.isEmpty()) {
                if (copy.items.isEmpty()) {
                    copy.items = message.items;
                    copy.bitField &= -3;
                } else {
                    if ((copy.bitField & 2) != 2) {
                        copy.items = new ArrayList(copy.items);
                        copy.bitField |= 2;
                    }
                    copy.items.addAll(message.items);
                }
            }
        }
        return copy;
    }
}
