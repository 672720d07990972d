/*
 * Collects revision and label values, marking each set field in bitField0 (1 revision, 2 priority,
 * 4 label), and turns them into an Entry. build() copies the fields and mask into a new Entry and
 * lets Entry.isInitialized() reject it, while clone(), c() and d() return copy().
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

public final class EntryBuilder extends k implements EntryOrBuilder {
    private int bitField0;
    private int revision;
    /**
     * Defaults match Entry.initFields(), so unset fields build as priority 1 and an empty label.
     */
    private int priority = 1;
    private Object label = "";

    EntryBuilder() {
    }

    /**
     * Copies back only fields whose bit is set, and does no validation. Example: bitField0 5 gives
     * to_bitField0_ 5, so revision and label carry over while priority stays 1.
     */
    private EntryBuilder copy() {
        EntryBuilder result = new EntryBuilder();
        Entry resultObject = new Entry();
        int from_bitField0_ = this.bitField0;
        int to_bitField0_ = (from_bitField0_ & 1) != 1 ? 0 : 1;
        resultObject.revision = this.revision;
        if ((from_bitField0_ & 2) == 2) {
            to_bitField0_ |= 2;
        }
        resultObject.priority = this.priority;
        if ((from_bitField0_ & 4) == 4) {
            to_bitField0_ |= 4;
        }
        resultObject.label = this.label;
        resultObject.bitField0 = to_bitField0_;
        if (resultObject != Entry.getDefaultInstance()) {
            if (resultObject.hasRevision()) {
                result.bitField0 |= 1;
                result.revision = resultObject.getRevision();
            }
            if (resultObject.hasPriority()) {
                result.bitField0 |= 2;
                result.priority = resultObject.getPriority();
            }
            if (resultObject.hasLabel()) {
                result.bitField0 |= 4;
                result.label = resultObject.label;
            }
        }
        return result;
    }

    /**
     * Throws A unless revision and label are set.
     */
    public final Entry build() {
        Entry result = new Entry();
        result.revision = this.revision;
        result.priority = this.priority;
        result.label = this.label;
        result.bitField0 = this.bitField0;
        // Example: after only setRevision(7), bitField0 is 1, bit 4 is missing, and A is thrown.
        if (!result.isInitialized()) {
            throw new A();
        }
        return result;
    }

    public final EntryBuilder setRevision(int value) {
        this.bitField0 |= 1;
        this.revision = value;
        return this;
    }

    public final EntryBuilder setLabel(String value) {
        // Null is rejected before bitField0 changes. Entry converts the kept String to UTF-8 bytes
        // when sizing or writing.
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0 |= 4;
        this.label = value;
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

    @Override
    public final boolean isInitialized() {
        // Revision and label are required and priority is optional, matching Entry.isInitialized().
        return (this.bitField0 & 1) == 1 && (this.bitField0 & 4) == 4;
    }
}
