/*
 * Holds a list of MetadataEntry messages and reads and writes it as repeated field 1. Parsing
 * appends one entry per field-1 record in input order and freezes the list at the end. The copy
 * constructor gives a mutable ArrayList, which is what MetadataMessageBuilder appends to. writeTo
 * and getSerializedSize walk the same list, so the encoded order is the list order.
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
import com.lanretro.starmobile.engine.model.proto.MetadataEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The metadata of a v3 payload (ScanReport field 4): field 1 entries (repeated MetadataEntry), which
 * V3ResponseParser turns into BatchMeta entries. The tree fixes no field number; it follows the order
 * the builder declares the fields.
 */
public final class MetadataMessage extends j {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new MetadataMessage(input, extensionRegistry);
        }
    };
    private static final MetadataMessage DEFAULT_INSTANCE = new MetadataMessage();

    /**
     * The shared empty list stands for no entries. It cannot be added to, so every path that adds
     * entries first replaces it.
     */
    List entries = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    MetadataMessage() {
    }

    // Copies every field, lists into new lists; the builder works on such a copy.
    MetadataMessage(MetadataMessage other) {
        // The new list means adding to the copy leaves other's list alone, though the entries
        // themselves are shared. The cached size starts again at -1.
        this.entries = new ArrayList(other.entries);
    }

    MetadataMessage(f input, ExtensionRegistryLite extensionRegistry) throws n {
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
                    // Tag 10 is field 1, length-delimited. The first one swaps the empty list for
                    // a new ArrayList, and later ones append to it.
                    case 10:
                        if ((mutableBits & 1) == 0) {
                            this.entries = new ArrayList();
                            mutableBits |= 1;
                        }
                        this.entries.add(input.readMessage(MetadataEntry.PARSER, extensionRegistry));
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
            // This runs on error too, so the partial message carried by the exception also ends up
            // with a read-only list.
            if ((mutableBits & 1) != 0) {
                this.entries = Collections.unmodifiableList(this.entries);
            }
        }
    }

    public static MetadataMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MetadataMessageBuilder newBuilderFrom(MetadataMessage prototype) {
        return new MetadataMessageBuilder().mergeFrom(prototype);
    }

    public final MetadataMessageBuilder toBuilder() {
        return newBuilderFrom(this);
    }

    public final List getEntriesList() {
        // Returns the held list itself, not a copy. It is read-only after parsing, empty if
        // nothing was read, and the copy constructor's ArrayList in messages made by
        // MetadataMessageBuilder.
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
        for (int i = 0; i < this.entries.size(); i++) {
            size += g.computeMessageSize(1, (s) this.entries.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // An empty list passes, and a single failing entry makes the whole message fail.
        for (int i = 0; i < this.entries.size(); i++) {
            if (!((MetadataEntry) this.entries.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
