/*
 * Holds a file check decoded from protobuf wire format: PARSER runs the parsing constructor, which
 * reads each known tag into its field and sets that field's presence bit, and getSerializedSize
 * and writeTo encode only the fields whose bits are set, in field-number order. The four text
 * fields keep either a String or a ByteString and switch between them on demand: getters turn
 * parsed bytes into a String, and the private Bytes helpers turn it back before encoding.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;

/**
 * The file check of a HAS_FILE property pair (PropertyPairDef field 7). The tree fixes no field
 * numbers and has no builder for it; they follow the order FileCheckKey reads them: 1 exactName,
 * 2 namePrefix, 3 nameSuffix, 4 size, 5 minSize, 6 maxSize, 7 crc, 8 digest, 9 byteSequence,
 * 10 byteOffset. None is required.
 */
public final class StringValueDef extends j {
    /**
     * Each parse makes a new object through the parsing constructor.
     */
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new StringValueDef(input, extensionRegistry);
        }
    };
    /**
     * Shared instance with every bit clear: strings empty, numbers 0, byteSequence empty.
     */
    private static final StringValueDef DEFAULT_INSTANCE = new StringValueDef();

    /**
     * One bit per field in field order: field n uses bit 2 to the power n minus 1, so exactName is
     * 1, size (field 4) is 8 and byteOffset is 512.
     */
    int bitField;
    /**
     * Holds a String or a ByteString; parsing stores the ByteString, and getExactName and
     * getExactNameBytes swap it between the two forms. namePrefix, nameSuffix and digest work the
     * same way.
     */
    Object exactName = "";
    Object namePrefix = "";
    Object nameSuffix = "";
    long size;
    long minSize;
    long maxSize;
    long crc;
    Object digest = "";
    /**
     * Raw bytes with no String form, returned and written as they are.
     */
    ByteString byteSequence = ByteString.EMPTY;
    long byteOffset;
    /**
     * -1 means the size has not been computed yet.
     */
    private int memoizedSerializedSize = -1;

    StringValueDef() {
    }

    StringValueDef(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        try {
            boolean done = false;
            while (!done) {
                // Tags are the field number times 8 plus the wire type, 2 for length-delimited and
                // 0 for varint: 10 is field 1 as bytes, 32 is field 4 (4 × 8 + 0) as an int64
                // varint, and 80 is field 10.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        // A field seen twice keeps the last value read, with its bit set once.
                        this.bitField |= 1;
                        this.exactName = input.readBytes();
                        break;
                    case 18:
                        this.bitField |= 2;
                        this.namePrefix = input.readBytes();
                        break;
                    case 26:
                        this.bitField |= 4;
                        this.nameSuffix = input.readBytes();
                        break;
                    case 32:
                        this.bitField |= 8;
                        this.size = input.readInt64();
                        break;
                    case 40:
                        this.bitField |= 16;
                        this.minSize = input.readInt64();
                        break;
                    case 48:
                        this.bitField |= 32;
                        this.maxSize = input.readInt64();
                        break;
                    case 56:
                        this.bitField |= 64;
                        this.crc = input.readInt64();
                        break;
                    case 66:
                        this.bitField |= 128;
                        this.digest = input.readBytes();
                        break;
                    case 74:
                        this.bitField |= 256;
                        this.byteSequence = input.readBytes();
                        break;
                    case 80:
                        this.bitField |= 512;
                        this.byteOffset = input.readInt64();
                        break;
                    default:
                        // Tags not listed go to skipField and are dropped, not stored, so writeTo
                        // never emits them; a false return ends the parse.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // Both failure paths hand this partly filled object to setUnfinishedMessage before the
            // exception leaves the constructor.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    public static StringValueDef getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final boolean hasExactName() {
        return (this.bitField & 1) == 1;
    }

    /**
     * Decodes the parsed bytes once; when they are valid UTF-8 the String replaces them, since
     * re-encoding it yields the same bytes.
     */
    public final String getExactName() {
        Object ref = this.exactName;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        // Invalid bytes stay stored as a ByteString, so writeTo and the cached size keep using the
        // original bytes rather than the decoded text, whose replacement characters would encode
        // differently.
        if (bs.isValidUtf8()) {
            this.exactName = s;
        }
        return s;
    }

    public final boolean hasNamePrefix() {
        return (this.bitField & 2) == 2;
    }

    public final String getNamePrefix() {
        Object ref = this.namePrefix;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.namePrefix = s;
        }
        return s;
    }

    public final boolean hasNameSuffix() {
        return (this.bitField & 4) == 4;
    }

    public final String getNameSuffix() {
        Object ref = this.nameSuffix;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.nameSuffix = s;
        }
        return s;
    }

    public final boolean hasSize() {
        return (this.bitField & 8) == 8;
    }

    /**
     * Numeric getters return 0 when the field is absent; the matching has method tells an absent
     * field from a stored 0.
     */
    public final long getSize() {
        return this.size;
    }

    public final boolean hasMinSize() {
        return (this.bitField & 16) == 16;
    }

    public final long getMinSize() {
        return this.minSize;
    }

    public final boolean hasMaxSize() {
        return (this.bitField & 32) == 32;
    }

    public final long getMaxSize() {
        return this.maxSize;
    }

    public final boolean hasCrc() {
        return (this.bitField & 64) == 64;
    }

    public final long getCrc() {
        return this.crc;
    }

    public final boolean hasDigest() {
        return (this.bitField & 128) == 128;
    }

    public final String getDigest() {
        Object ref = this.digest;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.digest = s;
        }
        return s;
    }

    public final boolean hasByteSequence() {
        return (this.bitField & 256) == 256;
    }

    public final ByteString getByteSequence() {
        return this.byteSequence;
    }

    /**
     * Presence of byteOffset is bit 512, which writeTo checks.
     */
    public final long getByteOffset() {
        return this.byteOffset;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getExactNameBytes() {
        Object ref = this.exactName;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            // Keeping the ByteString means getSerializedSize and the following writeTo encode the
            // text only once.
            this.exactName = b;
            return b;
        }
        return (ByteString) ref;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getNamePrefixBytes() {
        Object ref = this.namePrefix;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.namePrefix = b;
            return b;
        }
        return (ByteString) ref;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getNameSuffixBytes() {
        Object ref = this.nameSuffix;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.nameSuffix = b;
            return b;
        }
        return (ByteString) ref;
    }

    // Converts a String value to its ByteString form once and keeps it.
    private ByteString getDigestBytes() {
        Object ref = this.digest;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.digest = b;
            return b;
        }
        return (ByteString) ref;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Computing the size first also converts each set text field to its ByteString form, which
        // the writes below then reuse.
        getSerializedSize();
        // A field is written whenever its bit is set, even at its default value: a parsed size of
        // 0 keeps bit 8 and is written again.
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, getExactNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, getNamePrefixBytes());
        }
        if ((this.bitField & 4) == 4) {
            output.writeBytes(3, getNameSuffixBytes());
        }
        if ((this.bitField & 8) == 8) {
            output.writeInt64(4, this.size);
        }
        if ((this.bitField & 16) == 16) {
            output.writeInt64(5, this.minSize);
        }
        if ((this.bitField & 32) == 32) {
            output.writeInt64(6, this.maxSize);
        }
        if ((this.bitField & 64) == 64) {
            output.writeInt64(7, this.crc);
        }
        if ((this.bitField & 128) == 128) {
            output.writeBytes(8, getDigestBytes());
        }
        if ((this.bitField & 256) == 256) {
            output.writeBytes(9, this.byteSequence);
        }
        if ((this.bitField & 512) == 512) {
            output.writeInt64(10, this.byteOffset);
        }
    }

    @Override
    public final int getSerializedSize() {
        // Once cached, the size is returned unchanged, so it reflects the fields as they were at
        // the first call.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each term pairs with one write in writeTo, guarded by the same bit.
        if ((this.bitField & 1) == 1) {
            size += g.computeBytesSize(1, getExactNameBytes());
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeBytesSize(2, getNamePrefixBytes());
        }
        if ((this.bitField & 4) == 4) {
            size += g.computeBytesSize(3, getNameSuffixBytes());
        }
        if ((this.bitField & 8) == 8) {
            size += g.computeInt64Size(4, this.size);
        }
        if ((this.bitField & 16) == 16) {
            size += g.computeInt64Size(5, this.minSize);
        }
        if ((this.bitField & 32) == 32) {
            size += g.computeInt64Size(6, this.maxSize);
        }
        if ((this.bitField & 64) == 64) {
            size += g.computeInt64Size(7, this.crc);
        }
        if ((this.bitField & 128) == 128) {
            size += g.computeBytesSize(8, getDigestBytes());
        }
        if ((this.bitField & 256) == 256) {
            size += g.computeBytesSize(9, this.byteSequence);
        }
        if ((this.bitField & 512) == 512) {
            size += g.computeInt64Size(10, this.byteOffset);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // Always true: no field here is required, so any parse, even of empty input, passes this
        // check.
        return true;
    }
}
