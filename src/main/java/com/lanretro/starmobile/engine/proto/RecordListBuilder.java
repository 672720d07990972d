package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A set bit in bitField0 (1 headers, 2 footers, 4 bodies, 8 sections, 16 entries) means that list
 * is a private ArrayList this builder may append to. A clear bit means the list may be shared and
 * must be copied before any append.
 */
public final class RecordListBuilder extends k implements RecordListOrBuilder {
    private int bitField0;
    private List headers = Collections.emptyList();
    private List footers = Collections.emptyList();
    private List bodies = Collections.emptyList();
    private List sections = Collections.emptyList();
    private List entries = Collections.emptyList();

    RecordListBuilder() {
    }

    /**
     * buildPartial hands its lists over and clears their bits, so the clone and this builder share
     * lists until either one appends, which copies first.
     */
    private RecordListBuilder cloneBuilder() {
        return new RecordListBuilder().mergeFrom(buildPartial());
    }

    public final RecordList buildPartial() {
        RecordList result = new RecordList();
        int from_bitField0_ = this.bitField0;
        // Freezing the list and clearing the bit makes the next append in mergeFrom copy it, so
        // the returned RecordList never sees later changes; -2 is ~1 and clears only bit 1.
        if ((this.bitField0 & 1) == 1) {
            this.headers = Collections.unmodifiableList(this.headers);
            this.bitField0 &= -2;
        }
        result.headers = this.headers;
        if ((this.bitField0 & 2) == 2) {
            this.footers = Collections.unmodifiableList(this.footers);
            this.bitField0 &= -3;
        }
        result.footers = this.footers;
        if ((this.bitField0 & 4) == 4) {
            this.bodies = Collections.unmodifiableList(this.bodies);
            this.bitField0 &= -5;
        }
        result.bodies = this.bodies;
        if ((this.bitField0 & 8) == 8) {
            this.sections = Collections.unmodifiableList(this.sections);
            this.bitField0 &= -9;
        }
        result.sections = this.sections;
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
        if ((this.bitField0 & 8) != 8) {
            this.sections = new ArrayList(this.sections);
            this.bitField0 |= 8;
        }
        this.sections.add(value);
        return this;
    }

    /**
     * Builds the child at once and adds it to the any-of lists (field 2).
     */
    public final RecordListBuilder addChild(RecordListBuilder builderForValue) {
        RecordList child = builderForValue.build();
        if ((this.bitField0 & 2) != 2) {
            this.footers = new ArrayList(this.footers);
            this.bitField0 |= 2;
        }
        this.footers.add(child);
        return this;
    }

    /**
     * Builds the entry at once and adds it (field 5).
     */
    public final RecordListBuilder addEntry(EntryBuilder builderForValue) {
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
        return cloneBuilder();
    }

    @Override
    public final k c() {
        return cloneBuilder();
    }

    @Override
    public final b d() {
        return cloneBuilder();
    }

    /**
     * Not memoized, unlike RecordList.isInitialized(), so every nested element is checked on each
     * call; empty lists pass.
     */
    @Override
    public final boolean isInitialized() {
        int i;
        for (i = 0; i < this.headers.size(); i++) {
            if (!((RecordList) this.headers.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.footers.size(); i++) {
            if (!((RecordList) this.footers.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.bodies.size(); i++) {
            if (!((RecordList) this.bodies.get(i)).isInitialized()) {
                return false;
            }
        }
        for (i = 0; i < this.sections.size(); i++) {
            if (!((PropertyPairDef) this.sections.get(i)).isInitialized()) {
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

    public final RecordListBuilder mergeFrom(RecordList other) {
        // Merging the default instance changes nothing.
        if (other != RecordList.getDefaultInstance()) {
            if (!other.headers.isEmpty()) {
                // An empty list adopts the other list as is, with the bit cleared because that
                // list is not this builder's to modify.
                if (this.headers.isEmpty()) {
                    this.headers = other.headers;
                    this.bitField0 &= -2;
                } else {
                    // Copy once before the first append; later appends reuse the copy.
                    if ((this.bitField0 & 1) != 1) {
                        this.headers = new ArrayList(this.headers);
                        this.bitField0 |= 1;
                    }
                    this.headers.addAll(other.headers);
                }
            }
            if (!other.footers.isEmpty()) {
                if (this.footers.isEmpty()) {
                    this.footers = other.footers;
                    this.bitField0 &= -3;
                } else {
                    if ((this.bitField0 & 2) != 2) {
                        this.footers = new ArrayList(this.footers);
                        this.bitField0 |= 2;
                    }
                    this.footers.addAll(other.footers);
                }
            }
            if (!other.bodies.isEmpty()) {
                if (this.bodies.isEmpty()) {
                    this.bodies = other.bodies;
                    this.bitField0 &= -5;
                } else {
                    if ((this.bitField0 & 4) != 4) {
                        this.bodies = new ArrayList(this.bodies);
                        this.bitField0 |= 4;
                    }
                    this.bodies.addAll(other.bodies);
                }
            }
            if (!other.sections.isEmpty()) {
                if (this.sections.isEmpty()) {
                    this.sections = other.sections;
                    this.bitField0 &= -9;
                } else {
                    if ((this.bitField0 & 8) != 8) {
                        this.sections = new ArrayList(this.sections);
                        this.bitField0 |= 8;
                    }
                    this.sections.addAll(other.sections);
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
