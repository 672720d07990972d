/*
 * Collects the four item fields under its own presence mask, and d(), c() and clone() each yield a
 * fresh builder holding the same set fields. The copy goes through an Item: values and bits move
 * into a new message, then each field the message reports present is merged back into the new
 * builder, so unset fields keep their defaults.
 */
package com.lanretro.starmobile.engine.manifest;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

public final class ItemBuilder extends k implements ItemOrBuilder {
    private Object name = "";
    private boolean enabled;
    private int count;
    private long timestamp;
    /**
     * Same layout as Item.bits: 1 name, 2 enabled, 4 count, 8 timestamp.
     */
    private int bitField;

    ItemBuilder() {}

    @Override
    public final b d() {
        return buildPartialInternal();
    }

    // Builds a message from this builder's fields, then merges it into a new builder.
    private ItemBuilder buildPartialInternal() {
        ItemBuilder result = new ItemBuilder();
        Item message = new Item();
        int fromBits = bitField;
        int toBits = 0;
        if ((fromBits & 1) == 1) {
            toBits = 1;
        }

        // Values are copied even when their bit is clear; only toBits decides which ones Item
        // reports. Example: bitField 5 gives toBits 5, so the result gets name and count while
        // enabled and timestamp stay false and 0.
        message.name = name;
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }

        message.enabled = enabled;
        if ((fromBits & 4) == 4) {
            toBits |= 4;
        }

        message.count = count;
        if ((fromBits & 8) == 8) {
            toBits |= 8;
        }

        message.timestamp = timestamp;
        message.bits = toBits;
        if (message != Item.getDefaultInstance()) {
            if (message.hasName()) {
                result.bitField |= 1;
                result.name = message.name;
            }

            if (message.hasEnabled()) {
                boolean enabled = message.getEnabled();
                result.bitField |= 2;
                result.enabled = enabled;
            }

            if (message.hasCount()) {
                int count = message.getCount();
                result.bitField |= 4;
                result.count = count;
            }

            if (message.hasTimestamp()) {
                long timestamp = message.getTimestamp();
                result.bitField |= 8;
                result.timestamp = timestamp;
            }
        }

        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Ready only once name is set, matching Item.isInitialized().
        return (bitField & 1) == 1;
    }

    @Override
    public final k c() {
        return buildPartialInternal();
    }

    @Override
    public final Object clone() {
        return buildPartialInternal();
    }
}
