/*
 * Holds one parsed BatchMeta message: a repeated list of TranslationEntry values in field 1. The
 * stream constructor fills the list from an f. BatchMetaBuilder instances come from newBuilder,
 * newBuilderFrom or toBuilder, and the copy constructor gives a builder an entries list of its
 * own. The serialized size is computed once and cached. The message is initialized only when every
 * entry is.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import com.lanretro.starmobile.engine.model.proto.TranslationEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The behaviour table of a definitions payload (Batch field 4, also v4 CacheIndex field 4):
 * field 1 entries (repeated TranslationEntry). The tree fixes no field number; it follows the order
 * the builder declares the fields.
 */
public final class BatchMeta extends j {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new BatchMeta(input, extensionRegistry);
        }
    };
    /**
     * Shared default with an empty list. BatchBuilder compares meta against this object by
     * identity to choose between merging and replacing.
     */
    private static final BatchMeta DEFAULT_INSTANCE = new BatchMeta();

    /**
     * Never changed after construction. A parsed message holds either the shared empty list or a
     * list wrapped as unmodifiable at the end of the stream constructor.
     */
    List entries = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    BatchMeta() {
    }

    // Copies every field, lists into new lists; the builder works on such a copy.
    BatchMeta(BatchMeta other) {
        // new ArrayList copies only the references, so the entries themselves are shared, while
        // adding to or removing from this list leaves other's list unchanged.
        this.entries = new ArrayList(other.entries);
    }

    BatchMeta(f input, ExtensionRegistryLite extensionRegistry) throws n {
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
                    case 10:
                        // Tag 10 is field 1, length-delimited. Each occurrence appends one entry,
                        // so entries keep wire order and duplicates are kept.
                        if ((mutableBits & 1) == 0) {
                            this.entries = new ArrayList();
                            mutableBits |= 1;
                        }
                        this.entries.add(input.readMessage(TranslationEntry.PARSER, extensionRegistry));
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
            // Freezing also runs when parsing fails, so a partial message attached to an n never
            // exposes a mutable list.
            if ((mutableBits & 1) != 0) {
                this.entries = Collections.unmodifiableList(this.entries);
            }
        }
    }

    public static BatchMeta getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BatchMetaBuilder newBuilder() {
        return new BatchMetaBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype into it; toBuilder does the same with
     * this message.
     */
    public static BatchMetaBuilder newBuilderFrom(BatchMeta prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public final BatchMetaBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    public final List getEntriesList() {
        return this.entries;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        for (int i = 0; i < this.entries.size(); i++) {
            output.writeMessage(1, (s) this.entries.get(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each entry is measured through g with field number 1. An empty list gives size 0, which
        // is cached like any other size.
        for (int i = 0; i < this.entries.size(); i++) {
            size += g.computeMessageSize(1, (s) this.entries.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // An empty table counts as initialized. Otherwise every entry must pass, which includes
        // its translation and requirement when their bits are set.
        for (int i = 0; i < this.entries.size(); i++) {
            if (!((TranslationEntry) this.entries.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
