/*
 * Holds a behaviour record with a key, a value, a list of category numbers and an optional label,
 * and encodes it back. A record is either decoded from the wire or put together by
 * TranslationBuilder. Key and label each hold a String or a ByteString, swapped lazily by the
 * getters and by getKeyBytes and getLabelBytes, as in EntryHeader. The builder edits a private
 * copy made by the copy constructor, and build copies it again, so every Translation handed out
 * has its own memo starting at -1. bitField bits 1, 2 and 8 mark key, value and label; categories
 * have no bit, and their presence is the list size.
 */
package com.lanretro.starmobile.engine.model.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A greyware behaviour (TranslationEntry field 1): field 1 key (the behaviour id), field 2 value
 * (int32, the severity), field 3 categories (repeated int32), field 4 label. The tree fixes no field
 * numbers; they follow the order the builder declares the fields.
 */
public final class Translation extends j {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new Translation(input, extensionRegistry);
        }
    };
    /**
     * Has an empty key and label, value 0, no categories and bitField 0; TranslationBuilder starts
     * from a copy of it.
     */
    private static final Translation DEFAULT_INSTANCE = new Translation();

    int bitField;
    Object key = "";
    int value;
    List categories = Collections.emptyList();
    Object label = "";
    private int memoizedSerializedSize = -1;

    Translation() {
    }

    // Copies every field, lists into new lists; the builder works on such a copy.
    Translation(Translation other) {
        // memoizedSerializedSize is not copied, so each copy computes its size again; the new
        // ArrayList makes the copy's list writable even when the source list was frozen by a
        // parse.
        this.bitField = other.bitField;
        this.key = other.key;
        this.value = other.value;
        this.categories = new ArrayList(other.categories);
        this.label = other.label;
    }

    Translation(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        // Bits of mutableBits mark the lists created by this parse; they are frozen at the end.
        int mutableBits = 0;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2; the key bytes are decoded only when
                    // getKey is called.
                    case 10:
                        this.bitField |= 1;
                        this.key = input.readBytes();
                        break;
                    case 16:
                        this.bitField |= 2;
                        this.value = input.readInt32();
                        break;
                    // Tag 24 is field 3 with wire type 0; each element arrives under its own tag,
                    // and writeTo writes them the same way, one field 3 per element.
                    case 24:
                        if ((mutableBits & 4) == 0) {
                            this.categories = new ArrayList();
                            mutableBits |= 4;
                        }
                        this.categories.add(Integer.valueOf(input.readInt32()));
                        break;
                    // Tag 34 is field 4 with wire type 2, that is (4 << 3) | 2.
                    case 34:
                        this.bitField |= 8;
                        this.label = input.readBytes();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            if ((mutableBits & 4) != 0) {
                this.categories = Collections.unmodifiableList(this.categories);
            }
        }
    }

    public static Translation getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TranslationBuilder newBuilder() {
        return new TranslationBuilder();
    }

    public final String getKey() {
        Object ref = this.key;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.key = s;
        }
        return s;
    }

    public final int getValue() {
        return this.value;
    }

    public final List getCategoriesList() {
        return this.categories;
    }

    /**
     * Key and value have no such test; an absent label reads as the empty String.
     */
    public final boolean hasLabel() {
        return (this.bitField & 8) == 8;
    }

    public final String getLabel() {
        Object ref = this.label;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        // When the bytes are invalid UTF-8 they are kept, so the original label is written back
        // unchanged.
        if (bs.isValidUtf8()) {
            this.label = s;
        }
        return s;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getKeyBytes() {
        Object ref = this.key;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.key = b;
            return b;
        }
        return (ByteString) ref;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getLabelBytes() {
        Object ref = this.label;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.label = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, getKeyBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.writeInt32(2, this.value);
        }
        // Categories are written in list order, after the value and before the label, which
        // matches the field order.
        for (int i = 0; i < this.categories.size(); i++) {
            output.writeInt32(3, ((Integer) this.categories.get(i)).intValue());
        }
        if ((this.bitField & 8) == 8) {
            output.writeBytes(4, getLabelBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // For example, key "k1", value 3, categories [1, 2] and no label give 4 bytes for the key
        // (tag, length and 2 bytes), 2 for the value and 2 for each category, 10 in all.
        if ((this.bitField & 1) == 1) {
            size += g.computeBytesSize(1, getKeyBytes());
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeInt32Size(2, this.value);
        }
        for (int i = 0; i < this.categories.size(); i++) {
            size += g.computeInt32Size(3, ((Integer) this.categories.get(i)).intValue());
        }
        if ((this.bitField & 8) == 8) {
            size += g.computeBytesSize(4, getLabelBytes());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }
}
