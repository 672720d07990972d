/*
 * A parse-only message type: PARSER hands the input to the parsing constructor, which consumes
 * tags until the stream ends. The resulting instance always reports itself initialized and always
 * has an empty body. Its size is computed once and then cached.
 */
package com.lanretro.starmobile.proto.messages;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;

/**
 * An item of a Signature (field 4). The tree shows none of its fields, so it reads none: every field
 * is skipped on parse, and it writes nothing.
 */
public final class SignatureItem extends j {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new SignatureItem(input, extensionRegistry);
        }
    };

    /**
     * The value -1 means the size has not been computed yet. The first call to getSerializedSize
     * replaces it with 0.
     */
    private int memoizedSerializedSize = -1;

    SignatureItem(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        try {
            boolean done = false;
            while (!done) {
                // A tag of 0 ends the message. Any other tag goes to skipField, and a false answer
                // from skipField also stops the loop, so no field value is ever kept.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // Attaches this partly built instance to the exception before rethrowing it.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped in a new n with the same message, so the constructor
            // only ever throws n.
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Nothing is written to output. The call only fills the size cache.
        getSerializedSize();
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }
}
