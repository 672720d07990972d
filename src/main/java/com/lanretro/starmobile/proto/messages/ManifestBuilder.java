/*
 * Collects Manifest fields and builds Manifest messages. Its bitField uses 1 for a set timestamp,
 * 2 for items being a private mutable copy and 4 for set data; buildPartial turns 1 and 4 into the
 * message's 1 and 2. buildPartial freezes the items list and clears bit 2, so the built message
 * and this builder share one unmodifiable list until ensureItemsIsMutable copies it on the next
 * add.
 */
package com.lanretro.starmobile.proto.messages;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ManifestBuilder extends k implements ManifestOrBuilder {

    private int bitField;
    private long timestamp;
    private List items = Collections.emptyList();
    private ByteString data = ByteString.EMPTY;

    ManifestBuilder() {}

    /**
     * Builds a partial message and copies its set fields into a fresh builder. The fresh builder's
     * list is always empty at that point, so it takes the message's frozen list by reference and
     * copies it only on its next change.
     */
    private ManifestBuilder buildCopy() {
        ManifestBuilder manifestBuilder = new ManifestBuilder();
        Manifest manifest = buildPartial();

        if (manifest != Manifest.getDefaultInstance()) {
            if (manifest.hasTimestamp()) {
                manifestBuilder.setTimestamp(manifest.getTimestamp());
            }
            if (!manifest.items.isEmpty()) {
                if (manifestBuilder.items.isEmpty()) {
                    manifestBuilder.items = manifest.items;
                    manifestBuilder.bitField = manifestBuilder.bitField & ~2;
                } else {
                    manifestBuilder.ensureItemsIsMutable();
                    manifestBuilder.items.addAll(manifest.items);
                }
            }
            if (manifest.hasData()) {
                manifestBuilder.setData(manifest.getData());
            }
        }

        return manifestBuilder;
    }

    private Manifest buildPartial() {
        Manifest manifest = new Manifest();
        int from = bitField;
        int to = 0;

        if ((from & 1) == 1) {
            to |= 1;
        }
        manifest.timestamp = timestamp;

        if ((bitField & 2) == 2) {
            items = Collections.unmodifiableList(items);
            bitField = bitField & ~2;
        }
        manifest.items = items;

        if ((from & 4) == 4) {
            to |= 2;
        }
        manifest.data = data;
        manifest.bitField = to;

        return manifest;
    }

    private void ensureItemsIsMutable() {
        if ((bitField & 2) != 2) {
            items = new ArrayList(items);
            bitField |= 2;
        }
    }

    @Override
    public b d() {
        return buildCopy();
    }

    @Override
    public k c() {
        return buildCopy();
    }

    @Override
    public Object clone() {
        return buildCopy();
    }

    /**
     * Returns the message only when it passes Manifest.isInitialized, meaning the timestamp is set
     * and every item is initialized; otherwise it throws.
     */
    public Manifest build() {
        Manifest manifest = buildPartial();
        if (manifest.isInitialized()) {
            return manifest;
        } else {
            throw new A();
        }
    }

    @Override
    public boolean isInitialized() {
        if ((bitField & 1) == 1) {
            for (int i = 0; i < items.size(); i++) {
                if (!((Signature) items.get(i)).isInitialized()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public ManifestBuilder setTimestamp(long value) {
        bitField |= 1;
        timestamp = value;
        return this;
    }

    public ManifestBuilder setData(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField |= 4;
        data = value;
        return this;
    }

    /**
     * Copies the list first if it is shared, then appends the values.
     */
    public ManifestBuilder addAllItems(Iterable values) {
        ensureItemsIsMutable();
        k.addAll(values, items);
        return this;
    }
}
