/*
 * Holds the fields of a Manifest2 message under a presence mask and makes copies of itself through
 * an intermediate Manifest2. buildPartialInternal moves values and bits into a new message,
 * freezing the item list on the way, then merges each present field back into a fresh builder.
 * d(), c() and clone() all return that copy. isInitialized reports whether the four required
 * scalars are set and every item is complete.
 */
package com.lanretro.starmobile.engine.manifest;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ManifestBuilder2 extends k implements ManifestOrBuilder2 {
    /**
     * Presence mask: 1 titleBytes, 2 valueBytes, 4 title, 8 role, 16 rangeStart, 32 rangeEnd, 64
     * count, 128 flags; 256 marks items as a list this builder owns and may modify.
     */
    private int bitField;
    private int count;
    private int flags;
    private ByteString titleBytes = ByteString.EMPTY;
    private ByteString valueBytes = ByteString.EMPTY;
    private Object title = "";
    private InstallScope role = InstallScope.USER;
    /**
     * Starts as the shared immutable empty list; it is swapped for a private ArrayList before any
     * addAll, tracked by bit 256.
     */
    private List items = Collections.emptyList();
    private long rangeStart;
    private long rangeEnd;

    ManifestBuilder2() {}

    @Override
    public final b d() {
        return buildPartialInternal();
    }

    // Builds a message from this builder's fields, then merges it into a new builder.
    private ManifestBuilder2 buildPartialInternal() {
        ManifestBuilder2 result = new ManifestBuilder2();
        Manifest2 message = new Manifest2();
        int fromBits = bitField;
        int toBits = 0;
        if ((fromBits & 1) == 1) {
            toBits = 1;
        }
        message.titleBytes = titleBytes;
        if ((fromBits & 2) == 2) {
            toBits |= 2;
        }
        message.valueBytes = valueBytes;
        if ((fromBits & 4) == 4) {
            toBits |= 4;
        }
        message.title = title;
        if ((fromBits & 8) == 8) {
            toBits |= 8;
        }
        message.role = role;
        if ((fromBits & 16) == 16) {
            toBits |= 16;
        }
        message.rangeStart = rangeStart;
        if ((fromBits & 32) == 32) {
            toBits |= 32;
        }
        message.rangeEnd = rangeEnd;
        if ((fromBits & 64) == 64) {
            toBits |= 64;
        }
        message.count = count;
        if ((fromBits & 128) == 128) {
            toBits |= 128;
        }
        message.flags = flags;
        // Freezes this builder's own list and drops bit 256, so the message and this builder share
        // one unmodifiable list that this builder no longer treats as its own.
        if ((bitField & 256) == 256) {
            items = Collections.unmodifiableList(items);
            bitField &= ~256;
        }
        message.items = items;
        // Bits 1 to 128 keep their positions in the message; bit 256 is builder-only and never
        // reaches toBits.
        message.bitField = toBits;
        if (message != Manifest2.getDefaultInstance()) {
            if (message.hasTitleBytes()) {
                ByteString titleBytes = message.getTitleBytes();
                // A null value from a present field stops the copy with NullPointerException; role
                // is checked the same way.
                if (titleBytes == null) {
                    throw new NullPointerException();
                }
                result.bitField |= 1;
                result.titleBytes = titleBytes;
            }

            if (message.hasValueBytes()) {
                ByteString valueBytes = message.getValueBytes();
                if (valueBytes == null) {
                    throw new NullPointerException();
                }
                result.bitField |= 2;
                result.valueBytes = valueBytes;
            }

            if (message.hasTitle()) {
                result.bitField |= 4;
                result.title = message.title;
            }

            if (message.hasRole()) {
                InstallScope role = message.getRole();
                if (role == null) {
                    throw new NullPointerException();
                }
                result.bitField |= 8;
                result.role = role;
            }

            if (message.hasRangeStart()) {
                long rangeStart = message.getRangeStart();
                result.bitField |= 16;
                result.rangeStart = rangeStart;
            }

            if (message.hasRangeEnd()) {
                long rangeEnd = message.getRangeEnd();
                result.bitField |= 32;
                result.rangeEnd = rangeEnd;
            }

            if (message.hasCount()) {
                int count = message.getCount();
                result.bitField |= 64;
                result.count = count;
            }

            if (message.hasFlags()) {
                int flags = message.getFlags();
                result.bitField |= 128;
                result.flags = flags;
            }

            // Copy-on-write merge: an empty target shares the message's list with bit 256 clear;
            // otherwise the target's list is first copied into an ArrayList it owns, then the
            // message's items are appended. Example: target [a] and message [b, c] give a new list
            // [a, b, c].
            if (!message.items.isEmpty()) {
                if (result.items.isEmpty()) {
                    result.items = message.items;
                    result.bitField &= ~256;
                } else {
                    if ((result.bitField & 256) != 256) {
                        result.items = new ArrayList(result.items);
                        result.bitField |= 256;
                    }
                    result.items.addAll(message.items);
                }
            }
        }
        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Requires rangeStart, rangeEnd, count and flags to be set, and every item to pass
        // Item.isInitialized(). Title, valueBytes and role are optional.
        if ((bitField & 16) != 16) {
            return false;
        }

        if ((bitField & 32) != 32) {
            return false;
        }

        if ((bitField & 64) != 64) {
            return false;
        }

        if ((bitField & 128) != 128) {
            return false;
        }

        for (int i = 0; i < items.size(); i++) {
            // Each element is cast to Item, so a list holding anything else fails with
            // ClassCastException here.
            if (!((Item) items.get(i)).isInitialized()) {
                return false;
            }
        }

        return true;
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
