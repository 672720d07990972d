/*
 * Holds one record of five optional fields and moves it to and from a protobuf-style tagged
 * encoding. The parsing constructor sets each field it reads along with a presence bit. writeTo()
 * and getSerializedSize() then handle only the fields whose bit is set, in field-number order. The
 * label is kept as either a String or a ByteString, and getLabel() and getLabelBytes() swap it
 * between the two forms on demand. isInitialized() and getSerializedSize() store their answers in
 * the instance, so later calls return the first result.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;

/**
 * Message with five fields, of which only code is required by isInitialized(). Bits 1 to 16 mark
 * fields 1 to 5 as present.
 */
public final class Metadata extends j implements MetadataOrBuilder {
    public static v PARSER = new MetadataParser();
    /**
     * Built with the private char constructor, so bitField stays 0. Every has*() method then
     * reports false, and every getter returns the initFields() default.
     */
    private static final Metadata DEFAULT_INSTANCE = new Metadata('\0');

    static {
        // Runs in the static block right after construction, so the default instance holds an
        // empty label and ByteString.EMPTY rather than null references.
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Example: a value of 5 (1 | 4) means code and size are present, so writeTo() emits only
     * fields 1 and 3.
     */
    int bitField;
    int code;
    /**
     * Holds a String or a ByteString. Parsing stores a ByteString, and the two label accessors
     * replace it with the other form as needed.
     */
    Object label;
    int size;
    long timestamp;
    ByteString payload;

    /**
     * -1 means not yet computed. Fields must not change after the first use of isInitialized() or
     * getSerializedSize().
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    /**
     * Does not call initFields(), so label and payload start null and need assigning before
     * getLabel() or getPayload() is relied on.
     */
    Metadata() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * The char parameter only separates this signature from the no-argument constructor. Only
     * DEFAULT_INSTANCE is built with it.
     */
    private Metadata(char noInit) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Reads tags until tag 0, or until input.skipField rejects an unknown tag. A tag divided by 8
     * gives the field number: 8 is field 1 and 42 is field 5. When a field repeats, the later value
     * overwrites the earlier one.
     */
    Metadata(f input) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;

        // Defaults go in first, so fields absent from the input read as 0, an empty label or
        // ByteString.EMPTY while their presence bits stay clear.
        this.initFields();
        boolean done = false;
        while (!done) {
            try {
                int tag = input.readTag();
                // A switch matches by value, so placing default ahead of the numbered cases does
                // not change which case runs.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default:
                        // An unknown tag goes to skipField(). A false result ends the loop just as
                        // tag 0 does, and fields read so far are kept.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                    case 8:
                        this.bitField |= 1;
                        this.code = input.readUInt32();
                        break;
                    // 18 is 2 * 8 + 2: field 2 with wire type 2, a length-delimited value. The
                    // bytes are stored undecoded and become a String only when getLabel() is
                    // called.
                    case 18:
                        this.bitField |= 2;
                        this.label = input.readBytes();
                        break;
                    case 24:
                        this.bitField |= 4;
                        this.size = input.readInt32();
                        break;
                    case 32:
                        this.bitField |= 8;
                        this.timestamp = input.readInt64();
                        break;
                    case 42:
                        this.bitField |= 16;
                        this.payload = input.readBytes();
                }
            } catch (n e) {
                // Both failures are rethrown after e.setUnfinishedMessage(this). An IOException is
                // first wrapped in n with its message.
                throw rethrow(e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw rethrow((new n(e.getMessage())).setUnfinishedMessage(this));
            }
        }

    }

    public static Metadata getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MetadataBuilder newBuilder() {
        return new MetadataBuilder();
    }

    /**
     * Replaces a String label with its ByteString form, so later sizing and writing reuse it.
     */
    private ByteString getLabelBytes() {
        Object ref = this.label;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.label = bytes;
            return bytes;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Sets values only and leaves bitField alone, so these defaults never count as present and are
     * never written.
     */
    private void initFields() {
        this.code = 0;
        this.label = "";
        this.size = 0;
        this.timestamp = 0L;
        this.payload = ByteString.EMPTY;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // getSerializedSize() runs first so the memoized size is in place before writing.
        this.getSerializedSize();
        // One write per set bit, in ascending field order 1 to 5. This is the same order in which
        // getSerializedSize() adds up the sizes.
        if ((this.bitField & 1) == 1) {
            output.writeUInt32(1, this.code);
        }

        if ((this.bitField & 2) == 2) {
            // May store the converted ByteString back into label as a side effect.
            output.writeBytes(2, this.getLabelBytes());
        }

        if ((this.bitField & 4) == 4) {
            output.writeInt32(3, this.size);
        }

        if ((this.bitField & 8) == 8) {
            output.writeInt64(4, this.timestamp);
        }

        if ((this.bitField & 16) == 16) {
            output.writeBytes(5, this.payload);
        }

    }

    public final boolean hasCode() {
        return (this.bitField & 1) == 1;
    }

    public final int getCode() {
        return this.code;
    }

    public final boolean hasLabel() {
        return (this.bitField & 2) == 2;
    }

    /**
     * The converted String is kept only when bytes.isValidUtf8() is true.
     */
    public final String getLabel() {
        Object ref = this.label;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bytes = (ByteString) ref;
            String s = bytes.toStringUtf8();
            // With invalid bytes, label stays a ByteString. Each later call decodes it again, and
            // getLabelBytes() keeps returning the original bytes.
            if (bytes.isValidUtf8()) {
                this.label = s;
            }

            return s;
        }
    }

    public final boolean hasSize() {
        return (this.bitField & 4) == 4;
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean hasTimestamp() {
        return (this.bitField & 8) == 8;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean hasPayload() {
        return (this.bitField & 16) == 16;
    }

    public final ByteString getPayload() {
        return this.payload;
    }

    @Override
    public final boolean isInitialized() {
        // Only the presence of code decides the answer. Example: a message parsed from input with
        // no tag 8 gets 0 stored here and answers false on every call.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        } else if (!this.hasCode()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final int getSerializedSize() {
        // Returns the stored total when there is one. Otherwise it sums the encoded size of each
        // present field and stores the result. Example: with bitField 9 (1 | 8), only code and
        // timestamp contribute.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if ((this.bitField & 1) == 1) {
                size += g.computeUInt32Size(1, this.code);
            }

            if ((this.bitField & 2) == 2) {
                // getLabelBytes() turns a String label into a ByteString here, and writeTo() then
                // reuses those same bytes.
                size += g.computeBytesSize(2, this.getLabelBytes());
            }

            if ((this.bitField & 4) == 4) {
                size += g.computeInt32Size(3, this.size);
            }

            if ((this.bitField & 8) == 8) {
                size += g.computeInt64Size(4, this.timestamp);
            }

            if ((this.bitField & 16) == 16) {
                size += g.computeBytesSize(5, this.payload);
            }

            this.memoizedSerializedSize = size;
            return size;
        }
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked and erased at run time, so a checked
        // exception passes through without a throws clause. The RuntimeException return type lets
        // callers write throw rethrow(...), so the compiler sees the branch end.
        throw (T) thrown;
    }
}
