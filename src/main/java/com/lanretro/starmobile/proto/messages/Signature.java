/*
 * Holds one parsed signature: PARSER runs the parsing constructor, which reads digest, number and
 * count into fields with presence bits and collects every SignatureItem, parsed through
 * SignatureItem.PARSER, into a list made unmodifiable when parsing ends. getSerializedSize
 * computes the encoded length once and caches it, writeTo emits the set fields and then every
 * item, and isInitialized accepts the message only when all three scalar fields are present and
 * every item passes its own check.
 */
package com.lanretro.starmobile.proto.messages;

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
 * One signature of a Manifest (field 2). SignatureBuilder is its builder. The tree fixes no field
 * numbers; they follow the builder's presence bits: 1 digest (bytes), 2 number, 3 count (uint32, all
 * three required), 4 items (repeated SignatureItem).
 */
public final class Signature extends j implements SignatureOrBuilder {
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new Signature(input, extensionRegistry);
        }
    };
    private static final Signature DEFAULT_INSTANCE = new Signature();

    /**
     * Bits 1, 2 and 4 mark digest, number and count; items has no bit, and an empty list simply
     * writes nothing.
     */
    int bitField;
    ByteString digest = ByteString.EMPTY;
    int number;
    int count;
    /**
     * Starts as the shared empty list; a parse gives it its own ArrayList only once a field 4
     * appears.
     */
    List items = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    Signature() {
    }

    Signature(f input, ExtensionRegistryLite extensionRegistry) throws n {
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
                    // Tags are the field number times 8 plus the wire type: 10 is field 1 as
                    // length-delimited bytes, 16 and 24 are fields 2 and 3 as varints, and 34 is
                    // field 4 as an embedded message.
                    case 10:
                        this.bitField |= 1;
                        this.digest = input.readBytes();
                        break;
                    case 16:
                        this.bitField |= 2;
                        this.number = input.readUInt32();
                        break;
                    case 24:
                        this.bitField |= 4;
                        this.count = input.readUInt32();
                        break;
                    case 34:
                        if ((mutableBits & 8) == 0) {
                            this.items = new ArrayList();
                            mutableBits |= 8;
                        }
                        // Items are appended in input order, and repeated items are all kept.
                        this.items.add(input.readMessage(SignatureItem.PARSER, extensionRegistry));
                        break;
                    default:
                        // Unknown tags go to skipField and are not stored, so writeTo never emits
                        // them; a false return ends the parse.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // The partly filled object travels with the exception through setUnfinishedMessage.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so that partial object also ends up with an unmodifiable list.
            if ((mutableBits & 8) != 0) {
                this.items = Collections.unmodifiableList(this.items);
            }
        }
    }

    public static Signature getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasDigest() {
        return (this.bitField & 1) == 1;
    }

    public final ByteString getDigest() {
        return this.digest;
    }

    public final boolean hasNumber() {
        return (this.bitField & 2) == 2;
    }

    public final int getNumber() {
        return this.number;
    }

    public final boolean hasCount() {
        return (this.bitField & 4) == 4;
    }

    public final int getCount() {
        return this.count;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Sizes are computed and cached before any byte is written; the returned value is not
        // needed here.
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, this.digest);
        }
        if ((this.bitField & 2) == 2) {
            output.writeUInt32(2, this.number);
        }
        if ((this.bitField & 4) == 4) {
            output.writeUInt32(3, this.count);
        }
        for (int i = 0; i < this.items.size(); i++) {
            output.writeMessage(4, (s) this.items.get(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        // -1 means not yet computed; once computed the size is reused, so it reflects the fields
        // as they were at the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            size += g.computeBytesSize(1, this.digest);
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeUInt32Size(2, this.number);
        }
        if ((this.bitField & 4) == 4) {
            size += g.computeUInt32Size(3, this.count);
        }
        for (int i = 0; i < this.items.size(); i++) {
            size += g.computeMessageSize(4, (s) this.items.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // For example, bitField 3 has digest and number but lacks count, so the message is not
        // initialized.
        if ((this.bitField & 1) != 1) {
            return false;
        }
        if ((this.bitField & 2) != 2) {
            return false;
        }
        if ((this.bitField & 4) != 4) {
            return false;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (!((SignatureItem) this.items.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
