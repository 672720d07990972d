/*
 * Describes a protobuf message with six fields numbered 1 to 6: name and checksum as bytes, size
 * and flags as unsigned 32-bit ints, stats as a nested NameList and compressed as a boolean. The
 * stream constructor reads tagged fields until tag 0 or a field skipField refuses, and sets one
 * bit per field in bitField0_. writeTo, getSerializedSize and the has methods all check those
 * bits, so only fields that were read are written or counted. isInitialized requires name,
 * checksum and size, and both it and the size are cached on first use and never reset.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import java.io.IOException;

public final class CacheEntry extends j implements CacheEntryOrBuilder {
    /**
     * Shared parser whose parsePartialFrom returns a new CacheEntry built by the stream
     * constructor below.
     */
    public static v PARSER = new CacheEntryParser();
    /**
     * Built in the static block with initFields defaults and bitField0_ left at zero, so every has
     * method on it returns false.
     */
    private static final CacheEntry DEFAULT_INSTANCE;

    boolean compressed;
    /**
     * Presence bits, one per field: 0x1 name, 0x2 checksum, 0x4 size, 0x8 stats, 0x10 flags, 0x20
     * compressed. Any value containing 0x7 (0x1|0x2|0x4) passes isInitialized.
     */
    int bitField0_;
    /**
     * Holds either a String or a ByteString. name and checksum follow the same rule; see getNameBytes.
     */
    Object name;
    Object checksum;
    int size;
    NameList stats;
    int flags;
    /**
     * Tri-state cache: -1 not yet checked, 1 valid, 0 invalid.
     */
    private byte memoizedIsInitialized = (byte) -1;
    /**
     * Stays -1 until getSerializedSize first runs, and is never reset afterwards, so later field
     * changes are not reflected.
     */
    private int memoizedSize = -1;

    /**
     * Does not call initFields, so name, checksum and stats stay null and all numbers stay zero
     * until assigned.
     */
    CacheEntry() {
    }

    // Used only for the default instance
    private CacheEntry(char defaultMarker) {
        super((byte) 0);
    }

    CacheEntry(f stream, ExtensionRegistryLite extensionRegistry) {
        super((byte) 0);
        boolean done;
        done = false;
        // Defaults are set before reading, so any field missing from the input keeps its default
        // instead of a Java null.
        initFields();
        try {
            do {
                if (done) {
                    break;
                }
                // A tag is the field number times 8 plus the wire type. So 10 is field 1 of type 2
                // (length-delimited), 24 is field 3 of type 0 (varint), and 34 is field 4 of type
                // 2.
                int tag = stream.readTag();
                switch (tag) {
                    case 0 :
                        done = true;
                        break;
                    case 10 :
                        bitField0_ |= 0x1;
                        // Stored as the ByteString that was read, so getNameBytes later returns it
                        // without conversion.
                        name = stream.readBytes();
                        break;
                    case 18 :
                        bitField0_ |= 0x2;
                        checksum = stream.readBytes();
                        break;
                    case 24 :
                        bitField0_ |= 0x4;
                        size = stream.readUInt32();
                        break;
                    case 34 :
                        NameListBuilder builder = null;
                        // When field 4 occurs again, the new value is merged into the earlier one
                        // rather than replacing it. The bit is set only afterwards, so this test
                        // sees earlier occurrences only.
                        if ((bitField0_ & 0x8) == 0x8) {
                            builder = stats.toBuilder();
                        }
                        stats = (NameList) stream.readMessage(NameList.PARSER, extensionRegistry);

                        if(builder != null) {
                            builder.mergeFrom(stats);
                            stats = builder.buildPartial();
                        }
                        bitField0_ |= 0x8;
                        break;
                    case 40 :
                        bitField0_ |= 0x10;
                        flags = stream.readUInt32();
                        break;
                    case 48 :
                        bitField0_ |= 0x20;
                        compressed = stream.readBool();
                        break;
                    default :
                        // An unknown tag is skipped, and its data is kept nowhere in this object.
                        // If skipField returns false, parsing stops just as it does on tag 0.
                        if (!stream.skipField(tag)) {
                            done = true;
                            break;
                        }
                        break;
                }
            } while (true);
        } catch (n e) {
            // The partly filled object is attached to the exception, so the fields read before the
            // failure stay available to whoever catches it.
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e) {
            // An IOException is rewrapped as a new n carrying the same message, so both failure
            // paths throw n.
            throw sneakyThrow(new n(e.getMessage()).setUnfinishedMessage(this));
        }
    }

    public static CacheEntryBuilder newBuilderFrom(CacheEntry prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static CacheEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CacheEntryBuilder newBuilder() {
        return new CacheEntryBuilder();
    }

    // Converts a cached String to its byte form once and keeps the result
    private ByteString getNameBytes() {
        Object ref = this.name;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            // After the first call the field holds the ByteString, so later calls return the same
            // object.
            this.name = b;
            return b;
        }
        return (ByteString) ref;
    }

    private ByteString getChecksumBytes() {
        Object ref = this.checksum;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.checksum = b;
            return b;
        }
        return (ByteString) ref;
    }

    /**
     * Sets defaults only and leaves bitField0_ untouched, so the has methods still report which
     * fields were actually read.
     */
    private void initFields() {
        this.name = "";
        this.checksum = "";
        this.size = 0;
        this.stats = NameList.getDefaultInstance();
        this.flags = 0;
        this.compressed = false;
    }


    @Override
    public final void writeTo(g output) throws IOException {
        // Calling getSerializedSize() first fills memoizedSize before anything is written.
        getSerializedSize();
        if ((this.bitField0_ & 0x1) == 0x1) {
            output.writeBytes(1, getNameBytes());
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            output.writeBytes(2, getChecksumBytes());
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            output.writeUInt32(3, this.size);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            output.writeMessage(4, this.stats);
        }
        if ((this.bitField0_ & 0x10) == 0x10) {
            output.writeUInt32(5, this.flags);
        }
        if ((this.bitField0_ & 0x20) == 0x20) {
            output.writeBool(6, this.compressed);
        }
    }

    public final boolean hasName() {
        return (this.bitField0_ & 0x1) == 0x1;
    }

    public final boolean hasChecksum() {
        return (this.bitField0_ & 0x2) == 0x2;
    }

    public final boolean hasSize() {
        return (this.bitField0_ & 0x4) == 0x4;
    }

    /**
     * Returns 0 when field 3 was never read; hasSize tells an unset field from an explicit 0.
     * getFlags and isCompressed follow the same rule.
     */
    public final int getSize() {
        return this.size;
    }

    public final boolean hasStats() {
        return (this.bitField0_ & 0x8) == 0x8;
    }

    /**
     * Returns NameList's default instance, not null, when field 4 is absent on an object that
     * initFields has set up.
     */
    public final NameList getStats() {
        return this.stats;
    }

    public final boolean hasFlags() {
        return (this.bitField0_ & 0x10) == 0x10;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final boolean hasCompressed() {
        return (this.bitField0_ & 0x20) == 0x20;
    }

    public final boolean isCompressed() {
        return this.compressed;
    }

    public final CacheEntryBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }


    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
        }
        // Only name, checksum and size are required. stats is not recursed into, so isInitialized()
        // does not depend on the contents of stats. The body runs once.
        do {
            if ( !hasName() ) {
                memoizedIsInitialized = 0;
                return false;
            }
            if ( !hasChecksum() ) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (hasSize()) {
                memoizedIsInitialized = 1;
                return true;
            }
            memoizedIsInitialized = 0;
            return false;
        } while (true);
    }

    @Override
    public final int getSerializedSize() {
        // Cached after the first call. As a side effect, a String name or checksum is converted to
        // its ByteString form.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField0_ & 0x1) == 0x1) {
            size += g.computeBytesSize(1, getNameBytes());
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            size += g.computeBytesSize(2, getChecksumBytes());
        }
        if ((this.bitField0_ & 0x4) == 0x4) {
            size += g.computeUInt32Size(3, this.size);
        }
        if ((this.bitField0_ & 0x8) == 0x8) {
            size += g.computeMessageSize(4, this.stats);
        }
        if ((this.bitField0_ & 0x10) == 0x10) {
            size += g.computeUInt32Size(5, this.flags);
        }
        if ((this.bitField0_ & 0x20) == 0x20) {
            // Only the field number is passed, so the size does not depend on whether compressed
            // is true or false.
            size += g.computeBoolSize(6);
        }
        this.memoizedSize = size;
        return size;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the erased cast lets the
        // exception escape even if it is checked. Writing throw before the call tells the compiler
        // the statement does not complete.
        throw (T) thrown;
    }

    static {
        // Uses the marker constructor, which passes (byte) 0 to super just as the stream
        // constructor does, and then fills in the defaults.
        DEFAULT_INSTANCE = new CacheEntry('\0');
        DEFAULT_INSTANCE.initFields();
    }
}
