/*
 * Holds one parsed TranslationEntry message: a Translation in field 1 and a RecordList requirement
 * in field 2, each with a presence bit in bitField. The stream constructor fills the fields from
 * an f, and PARSER exposes that constructor. TranslationEntryBuilder builds instances through the
 * copy constructor. writeTo and getSerializedSize emit only fields whose bit is set. The size is
 * computed once and cached, so fields must not change after the first size call.
 */
package com.lanretro.starmobile.engine.model.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import com.lanretro.starmobile.engine.proto.RecordList;

import java.io.IOException;

/**
 * One BatchMeta entry: field 1 translation (the behaviour), field 2 requirement (a RecordList the app
 * must match for the behaviour to count). The tree fixes no field numbers; they follow the order the
 * builder declares the fields.
 */
public final class TranslationEntry extends j {
    /**
     * Every parse through PARSER runs the stream constructor below, which reads until tag 0 or an
     * unskippable tag.
     */
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new TranslationEntry(input, extensionRegistry);
        }
    };
    private static final TranslationEntry DEFAULT_INSTANCE = new TranslationEntry();

    /**
     * Bit 1 marks translation as present and bit 2 requirement. A clear bit leaves the field at
     * its default instance, which the getters still return.
     */
    int bitField;
    Translation translation = Translation.getDefaultInstance();
    RecordList requirement = RecordList.getDefaultInstance();
    /**
     * -1 means not yet computed; any other value is the cached byte size, returned without looking
     * at the fields again.
     */
    private int memoizedSerializedSize = -1;

    TranslationEntry() {
    }

    // Copies every field; the builder works on such a copy.
    TranslationEntry(TranslationEntry other) {
        this.bitField = other.bitField;
        this.translation = other.translation;
        this.requirement = other.requirement;
    }

    TranslationEntry(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 and tag 18 is field 2, both length-delimited in protobuf
                    // encoding (field number times 8 plus wire type 2). A repeated field 1
                    // replaces the earlier translation instead of merging with it.
                    case 10:
                        this.bitField |= 1;
                        this.translation = (Translation)
                                input.readMessage(Translation.PARSER, extensionRegistry);
                        break;
                    case 18:
                        this.bitField |= 2;
                        this.requirement = (RecordList)
                                input.readMessage(RecordList.PARSER, extensionRegistry);
                        break;
                    // Unknown fields are skipped and not kept. The loop also stops when skipField
                    // returns false.
                    default:
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // The partly filled message is attached to the thrown n. An IOException is wrapped in
            // a new n carrying the same message text.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    public static TranslationEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TranslationEntryBuilder newBuilder() {
        return new TranslationEntryBuilder();
    }

    public final Translation getTranslation() {
        return this.translation;
    }

    public final boolean hasRequirement() {
        return (this.bitField & 2) == 2;
    }

    public final RecordList getRequirement() {
        return this.requirement;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Fills the size cache before any bytes are written; the returned value is not used here.
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeMessage(1, this.translation);
        }
        if ((this.bitField & 2) == 2) {
            output.writeMessage(2, this.requirement);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            // Only present fields add to the size, so an entry with no bits set has size 0, and
            // that 0 is cached like any other size.
            size += g.computeMessageSize(1, this.translation);
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeMessageSize(2, this.requirement);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // A field whose bit is clear is not checked, so an absent translation or requirement never
        // makes the entry fail.
        if ((this.bitField & 1) == 1 && !this.translation.isInitialized()) {
            return false;
        }
        if ((this.bitField & 2) == 2 && !this.requirement.isInitialized()) {
            return false;
        }
        return true;
    }
}
