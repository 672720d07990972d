/*
 * Holds one parsed BatchItem message: a name string in field 1 and a repeated list of ItemMessage
 * values in field 2. The stream constructor fills both from an f, and BatchItemBuilder sets the
 * fields directly. name is kept as either a String or a ByteString and changes form on demand:
 * getName keeps the decoded String when the bytes are valid UTF-8, and writing keeps the encoded
 * ByteString. The serialized size is computed once and reused. A message without a name fails
 * isInitialized().
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A string table (Batch field 3, also v3 ScanReport and v4 CacheIndex field 3): field 1
 * name (the locale key, required), field 2 items (repeated ItemMessage). BatchItemBuilder is its
 * builder. The tree fixes no field numbers; they follow the builder's presence bits (1 name, 2 items).
 */
public final class BatchItem extends j implements BatchItemOrBuilder {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new BatchItem(input, extensionRegistry);
        }
    };
    private static final BatchItem DEFAULT_INSTANCE = new BatchItem();

    /**
     * Only bit 1, for name, is used. items has no presence bit and is written whenever it has
     * elements.
     */
    int bitField;
    /**
     * Holds either a String or a ByteString; getName and getNameBytes convert between the two
     * forms and keep the result.
     */
    Object name = "";
    List items = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    BatchItem() {
    }

    BatchItem(f input, ExtensionRegistryLite extensionRegistry) throws n {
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
                        this.bitField |= 1;
                        // The raw bytes are stored without decoding; getName decodes them later.
                        this.name = input.readBytes();
                        break;
                    // Tag 18 is field 2, length-delimited. The shared empty list cannot be added
                    // to, so the first such tag creates this message's own list, and later ones
                    // append to it in wire order.
                    case 18:
                        if ((mutableBits & 2) == 0) {
                            this.items = new ArrayList();
                            mutableBits |= 2;
                        }
                        this.items.add(input.readMessage(ItemMessage.PARSER, extensionRegistry));
                        break;
                    default:
                        // Unknown fields are dropped. The loop also stops when skipField returns
                        // false.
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
            // This also runs on failure, so an unfinished message attached to an n also holds an
            // unmodifiable list.
            if ((mutableBits & 2) != 0) {
                this.items = Collections.unmodifiableList(this.items);
            }
        }
    }

    public static BatchItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BatchItemBuilder newBuilder() {
        return new BatchItemBuilder();
    }

    public final boolean hasName() {
        return (this.bitField & 1) == 1;
    }

    /**
     * Bytes that are valid UTF-8 are decoded once, and the String replaces them. Invalid bytes are
     * decoded again on every call and the original bytes are kept, so they are written back
     * unchanged.
     */
    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.name = s;
        }
        return s;
    }

    public final List getItemsList() {
        return this.items;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getNameBytes() {
        Object ref = this.name;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Fills the size cache before any bytes are written; the returned value is not used here.
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, getNameBytes());
        }
        for (int i = 0; i < this.items.size(); i++) {
            output.writeMessage(2, (s) this.items.get(i));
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
            // After this, name holds a ByteString until the next getName call turns it back into a
            // String.
            size += g.computeBytesSize(1, getNameBytes());
        }
        // Every item adds its own size. An empty list adds 0, so an empty message without a name
        // has size 0.
        for (int i = 0; i < this.items.size(); i++) {
            size += g.computeMessageSize(2, (s) this.items.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // name is required: without bit 1 the message is never initialized, whatever its items
        // hold.
        if ((this.bitField & 1) != 1) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!((ItemMessage) this.items.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
