/*
 * Assembles a RecordList tree from leaf pairs, Entry leaves and nested child lists, using
 * copy-on-write lists so that built RecordLists can share storage with the builder. Each adder
 * copies a shared list into a private ArrayList before appending. buildPartial() freezes each
 * private list in place and hands that same list to the result, so a later append copies again
 * instead of changing a built RecordList. mergeFrom() adopts another list's non-empty lists by
 * reference when this side is empty and copies otherwise. copy(), which backs clone(), c() and
 * d(), is built from buildPartial() plus mergeFrom().
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set bit in bitField0 (1 allOf, 2 anyOf, 4 not, 8 pairs, 16 entries) means that list
 * is a private ArrayList this builder may append to. A clear bit means the list may be shared and
 * must be copied before any append.
 */
public final class RecordListBuilder extends k implements RecordListOrBuilder {
    private int bitField0;
    /**
     * Each list starts as the shared empty list with its bit clear, so the first append is forced
     * to copy it.
     */
    private List allOf = Collections.emptyList();
    private List anyOf = Collections.emptyList();
    private List not = Collections.emptyList();
    private List pairs = Collections.emptyList();
    private List entries = Collections.emptyList();

    RecordListBuilder() {
    }

    /**
     * buildPartial() freezes this builder's lists and clears its bits, and the new builder adopts
     * them by reference with its bits clear. Either builder then copies before appending, so
     * neither changes the other.
     */
    private RecordListBuilder copy() {
        return new RecordListBuilder().mergeFrom(buildPartial());
    }

    public final RecordList buildPartial() {
        RecordList result = new RecordList();
        int from_bitField0_ = this.bitField0;
        // Wrapping the list and clearing its bit means the result gets a list this builder no
        // longer appends to in place. Example: bitField0 9 (allOf and pairs private) ends as 0.
        if ((this.bitField0 & 1) == 1) {
            this.allOf = Collections.unmodifiableList(this.allOf);
            // -2 is ~1, so only the allOf bit is cleared. -3, -5, -9 and -17 below clear bits 2,
            // 4, 8 and 16 the same way.
            this.bitField0 &= -2;
        }
        result.allOf = this.allOf;
        if ((this.bitField0 & 2) == 2) {
            this.anyOf = Collections.unmodifiableList(this.anyOf);
            this.bitField0 &= -3;
        }
        result.anyOf = this.anyOf;
        if ((this.bitField0 & 4) == 4) {
            this.not = Collections.unmodifiableList(this.not);
            this.bitField0 &= -5;
        }
        result.not = this.not;
        if ((this.bitField0 & 8) == 8) {
            this.pairs = Collections.unmodifiableList(this.pairs);
            this.bitField0 &= -9;
        }
        result.pairs = this.pairs;
        if ((this.bitField0 & 16) == 16) {
            this.entries = Collections.unmodifiableList(this.entries);
            this.bitField0 &= -17;
        }
        result.entries = this.entries;
        return result;
    }

    /**
     * Throws A when a nested list, pair or entry fails isInitialized(); the list itself requires no
     * field.
     */
    public final RecordList build() {
        // buildPartial runs first, so the builder's lists are frozen even when the check then
        // throws A.
        RecordList result = buildPartial();
        if (!result.isInitialized()) {
            throw new A();
        }
        return result;
    }

    /**
     * Adds a leaf pair (field 4).
     */
    public final RecordListBuilder addProperty(PropertyPairDef value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The first add after construction, buildPartial or an adopting mergeFrom copies the
        // possibly shared list, so an earlier built RecordList keeps its contents.
        if ((this.bitField0 & 8) != 8) {
            this.pairs = new ArrayList(this.pairs);
            this.bitField0 |= 8;
        }
        this.pairs.add(value);
        return this;
    }

    /**
     * Builds the child at once and adds it to the any-of lists (field 2).
     */
    public final RecordListBuilder addChild(RecordListBuilder builderForValue) {
        // The child is built here, so an invalid child throws A before this builder changes. Later
        // changes to builderForValue copy their lists and do not reach the added child.
        RecordList child = builderForValue.build();
        if ((this.bitField0 & 2) != 2) {
            this.anyOf = new ArrayList(this.anyOf);
            this.bitField0 |= 2;
        }
        this.anyOf.add(child);
        return this;
    }

    /**
     * Builds the entry at once and adds it (field 5).
     */
    public final RecordListBuilder addEntry(EntryBuilder builderForValue) {
        // Building first means an Entry missing revision or label throws A and leaves entries
        // untouched.
        Entry entry = builderForValue.build();
        if ((this.bitField0 & 16) != 16) {
            this.entries = new ArrayList(this.entries);
            this.bitField0 |= 16;
        }
        this.entries.add(entry);
        return this;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final k c() {
        return copy();
    }

    @Override
    public final b d() {
        return copy();
    }

    /**
     * Not memoized, unlike RecordList.isInitialized(), so every nested element is checked on each
     * call; empty lists pass.
     */
    @Override
    public final boolean isInitialized() {
        int i;
        for (i = 0; i < this.allOf.size(); i++) {
            if (!((RecordList) this.allOf.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.anyOf.size(); i++) {
            if (!((RecordList) this.anyOf.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.not.size(); i++) {
            if (!((RecordList) this.not.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.pairs.size(); i++) {
            if (!((PropertyPairDef) this.pairs.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.entries.size(); i++) {
            if (!((Entry) this.entries.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends other's elements after this builder's own in each of the five lists, adding the same
     * element references.
     */
    public final RecordListBuilder mergeFrom(RecordList other) {
        // The default instance holds only empty lists, so merging it would change nothing.
        if (other != RecordList.getDefaultInstance()) {
            if (!other.allOf.isEmpty()) {
                // An empty side takes other's list by reference with its bit cleared, so it is
                // copied before any later append. Otherwise a private copy is made once. Example:
                // shared allOf with 2 items plus other's 3 becomes a new ArrayList of 5 with bit 1
                // set.
                if (this.allOf.isEmpty()) {
                    this.allOf = other.allOf;
                    this.bitField0 &= -2;
                } else {
                    if ((this.bitField0 & 1) != 1) {
                        this.allOf = new ArrayList(this.allOf);
                        this.bitField0 |= 1;
                    }
                    this.allOf.addAll(other.allOf);
                }
            }
            if (!other.anyOf.isEmpty()) {
                if (this.anyOf.isEmpty()) {
                    this.anyOf = other.anyOf;
                    this.bitField0 &= -3;
                } else {
                    if ((this.bitField0 & 2) != 2) {
                        this.anyOf = new ArrayList(this.anyOf);
                        this.bitField0 |= 2;
                    }
                    this.anyOf.addAll(other.anyOf);
                }
            }
            if (!other.not.isEmpty()) {
                if (this.not.isEmpty()) {
                    this.not = other.not;
                    this.bitField0 &= -5;
                } else {
                    if ((this.bitField0 & 4) != 4) {
                        this.not = new ArrayList(this.not);
                        this.bitField0 |= 4;
                    }
                    this.not.addAll(other.not);
                }
            }
            if (!other.pairs.isEmpty()) {
                if (this.pairs.isEmpty()) {
                    this.pairs = other.pairs;
                    this.bitField0 &= -9;
                } else {
                    if ((this.bitField0 & 8) != 8) {
                        this.pairs = new ArrayList(this.pairs);
                        this.bitField0 |= 8;
                    }
                    this.pairs.addAll(other.pairs);
                }
            }
            if (!other.entries.isEmpty()) {
                if (this.entries.isEmpty()) {
                    this.entries = other.entries;
                    this.bitField0 &= -17;
                } else {
                    if ((this.bitField0 & 16) != 16) {
                        this.entries = new ArrayList(this.entries);
                        this.bitField0 |= 16;
                    }
                    this.entries.addAll(other.entries);
                }
            }
        }
        return this;
    }
}
