/*
 * Collects fields for a Signature message and builds it. bitField uses 1 for the digest, 2 for the
 * number, 4 for the count and 8 for items being a private mutable copy. buildPartial passes bits
 * 1, 2 and 4 through unchanged and drops 8. A Signature is built only when the digest, number and
 * count are all set and each SignatureItem in the list is initialized. Building freezes the items
 * list and shares it with the message, so the next addItem copies it before changing it.
 */
package com.lanretro.starmobile.proto.messages;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SignatureBuilder extends k implements SignatureOrBuilder {

    private int bitField;
    private int number;
    private ByteString digest = ByteString.EMPTY;
    private List items = Collections.emptyList();
    private int count;

    SignatureBuilder() {}

    /**
     * Passes through buildPartial into a fresh builder, copying only the scalar fields that were
     * set and sharing the frozen items list.
     */
    private SignatureBuilder buildCopy() {
        SignatureBuilder signatureBuilder = new SignatureBuilder();
        Signature signature = buildPartial();

        if (signature != Signature.getDefaultInstance()) {
            if (signature.hasNumber()) {
                signatureBuilder.setNumber(signature.getNumber());
            }
            if (signature.hasDigest()) {
                signatureBuilder.setDigest(signature.getDigest());
            }
            if (signature.hasCount()) {
                signatureBuilder.setCount(signature.getCount());
            }
            if (!signature.items.isEmpty()) {
                if (signatureBuilder.items.isEmpty()) {
                    signatureBuilder.items = signature.items;
                    signatureBuilder.bitField = signatureBuilder.bitField & ~8;
                } else {
                    signatureBuilder.ensureItemsIsMutable();
                    signatureBuilder.items.addAll(signature.items);
                }
            }
        }

        return signatureBuilder;
    }

    /**
     * Values are copied even when unset, so an unset digest stays ByteString.EMPTY and unset
     * numbers stay 0; only the copied bits record presence.
     */
    private Signature buildPartial() {
        Signature signature = new Signature();
        int from = bitField;
        int to = 0;

        if ((from & 1) == 1) {
            to |= 1;
        }
        signature.digest = digest;

        if ((from & 2) == 2) {
            to |= 2;
        }
        signature.number = number;

        if ((from & 4) == 4) {
            to |= 4;
        }
        signature.count = count;

        if ((bitField & 8) == 8) {
            items = Collections.unmodifiableList(items);
            bitField = bitField & ~8;
        }
        signature.items = items;
        signature.bitField = to;

        return signature;
    }

    private void ensureItemsIsMutable() {
        if ((bitField & 8) != 8) {
            items = new ArrayList(items);
            bitField |= 8;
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

    public Signature build() {
        Signature signature = buildPartial();
        if (signature.isInitialized()) {
            return signature;
        } else {
            throw new A();
        }
    }

    @Override
    public boolean isInitialized() {
        // Example: with the digest and number set but not the count, bitField is 3, this check
        // fails, and build throws.
        if ((bitField & 1) == 1 && (bitField & 2) == 2 && (bitField & 4) == 4) {
            for (int i = 0; i < items.size(); i++) {
                if (!((SignatureItem) items.get(i)).isInitialized()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public SignatureBuilder setNumber(int value) {
        bitField |= 2;
        number = value;
        return this;
    }

    public SignatureBuilder addItem(SignatureItem value) {
        // A null value is rejected before any copy, so a failed add leaves the list as it was.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureItemsIsMutable();
        items.add(value);
        return this;
    }

    public SignatureBuilder setDigest(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField |= 1;
        digest = value;
        return this;
    }

    public SignatureBuilder setCount(int value) {
        bitField |= 4;
        count = value;
        return this;
    }
}
