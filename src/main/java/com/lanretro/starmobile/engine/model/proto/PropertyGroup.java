/*
 * Decodes a list of Metadata messages held under field 1 and encodes it back. It sits between
 * BlockListEntry, which holds a list of groups, and the Metadata messages, which it parses through
 * Metadata.PARSER. The list starts as the shared empty list, is replaced by a new ArrayList on the
 * first element, and is made read-only when the parse ends. Sizing, writing and isInitialized each
 * walk the list in order, and the size is cached in memoizedSerializedSize.
 */
package com.lanretro.starmobile.engine.model.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import com.lanretro.starmobile.engine.proto.Metadata;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A group of block-list properties: field 1 properties (repeated Metadata). The tree fixes no field
 * number.
 */
public final class PropertyGroup extends j {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new PropertyGroup(input, extensionRegistry);
        }
    };

    /**
     * Stays the shared empty list when no property was read, so getPropertiesList never returns
     * null.
     */
    List properties = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    PropertyGroup(f input, ExtensionRegistryLite extensionRegistry) throws n {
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
                    // Tag 10 is field 1 with wire type 2; the new ArrayList is created only once,
                    // with mutableBits bit 1 marking that it exists.
                    case 10:
                        if ((mutableBits & 1) == 0) {
                            this.properties = new ArrayList();
                            mutableBits |= 1;
                        }
                        this.properties.add(input.readMessage(Metadata.PARSER, extensionRegistry));
                        break;
                    default:
                        // Unknown fields are dropped and never written back; a false result from
                        // skipField ends the loop.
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
            // Done in finally so that the list is read-only even when a parse error hands this
            // object out.
            if ((mutableBits & 1) != 0) {
                this.properties = Collections.unmodifiableList(this.properties);
            }
        }
    }

    public final List getPropertiesList() {
        return this.properties;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Called for its effect of filling the size memo before anything is written; the returned
        // value is not used here.
        getSerializedSize();
        for (int i = 0; i < this.properties.size(); i++) {
            output.writeMessage(1, (s) this.properties.get(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < this.properties.size(); i++) {
            size += g.computeMessageSize(1, (s) this.properties.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        for (int i = 0; i < this.properties.size(); i++) {
            // Validity is delegated element by element to Metadata.isInitialized; one failure
            // makes the whole group uninitialized, and with it the BlockListEntry that holds the
            // group.
            if (!((Metadata) this.properties.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
