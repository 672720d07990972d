/*
 * Holds a single optional int32 result, read from tag 8 by the private constructor and written
 * back as field 1 by writeTo. Presence is kept in bits, so a result of 0 that was sent is told
 * apart from one never sent, and getSerializedSize is 0 when it is absent.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;

/**
 * The verdict a leaf of the rule tree carries: field 1 result int32, negative means malicious
 * (MudLog writes it as "M").
 */
public final class FieldMessage extends j {
    /**
     * The extension registry is not passed on because this message has no nested message fields.
     */
    public static final v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new FieldMessage(input);
        }
    };

    int bits;
    int result;

    FieldMessage() {
    }

    private FieldMessage(f input) throws n {
        try {
            boolean done = false;
            while (!done) {
                // Tag 8 is field 1 with the varint wire type (1 * 8 + 0); any other tag is
                // skipped.
                int tag = input.readTag();
                if (tag == 0) {
                    done = true;
                } else if (tag == 8) {
                    // A repeated field 1 keeps the last value read.
                    result = input.readInt32();
                    bits |= 1;
                } else if (!input.skipField(tag)) {
                    done = true;
                }
            }
        } catch (n e) {
            // Attaches the partly read message to the error before rethrowing it.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    public static FieldBuilder newBuilder() {
        return new FieldBuilder();
    }

    public boolean hasResult() {
        return (bits & 1) != 0;
    }

    public int getResult() {
        return result;
    }

    @Override
    public void writeTo(g output) throws IOException {
        if (hasResult()) {
            output.writeInt32(1, result);
        }
    }

    @Override
    public int getSerializedSize() {
        // Not cached: with a single field the size is recomputed on each call.
        return hasResult() ? g.computeInt32Size(1, result) : 0;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }
}
