/*
 * Holds a record of seven fields, one of them a nested BlockList, and moves it to and from a
 * protobuf-style tagged encoding. ReportParser calls the parsing constructor, which fills fields
 * and presence bits. ReportBuilder assembles instances through buildPartial() and copies them back
 * through mergeFrom(). writeTo() and getSerializedSize() visit present fields in field order, and
 * name and description switch between String and ByteString as they are read. Fields are
 * package-private, so ReportBuilder reads and assigns them directly without the accessors' String
 * conversion.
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

/**
 * Message with seven fields, of which name, description and count are required by isInitialized().
 * Bits 1, 2, 4 up to 64 in bitField mark fields 1 to 7 as present.
 */
public final class Report extends j implements ReportOrBuilder {
    public static v PARSER = new ReportParser();

    private static final Report DEFAULT_INSTANCE;

    static {
        // Uses the private char constructor, so bitField is 0 and every has*() check is false.
        // ReportBuilder.mergeFrom() skips this instance entirely.
        DEFAULT_INSTANCE = new Report('\0');
        // Fills the defaults, including BlockList.getDefaultInstance() for config, so getters on
        // the default instance never return null.
        DEFAULT_INSTANCE.initFields();
    }

    /**
     * Example: a value of 7 (1 | 2 | 4) means name, description and count are present, which is
     * exactly what isInitialized() requires.
     */
    int bitField;
    /**
     * Holds a String or a ByteString. Parsing stores a ByteString, and ReportBuilder.setName()
     * stores a String.
     */
    Object name;
    Object description;
    int count;
    /**
     * Never null once initFields() or buildPartial() has run. An absent config is the BlockList
     * default instance with bit 8 clear.
     */
    BlockList config;
    int priority;
    boolean enabled;
    int limit;
    /**
     * -1 means not yet computed, and isInitialized() then stores 0 or 1. Fields must not change
     * after the first call to isInitialized() or getSerializedSize(), or the cached results go
     * stale.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;

    /**
     * The char only separates this signature from Report(). Only DEFAULT_INSTANCE is created
     * through it.
     */
    private Report(char noInit) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * ReportBuilder.buildPartial() calls this and assigns every field right after, so no
     * initFields() call is needed here.
     */
    Report() {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Reads tags until tag 0, or until input.skipField rejects an unknown tag. A tag divided by 8
     * gives the field number used in writeTo(g): 10 is field 1, 34 is field 4 and 56 is field 7.
     * When a scalar field repeats, the last value wins.
     */
    Report(f input, ExtensionRegistryLite extensionRegistry) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;

        // Defaults come first, so any field missing from the input reads as its empty value while
        // its bit stays clear.
        this.initFields();
        boolean done = false;
        while (!done) {
            try {
                int tag = input.readTag();
                switch (tag) {
                case 0:
                    done = true;
                    break;
                default:
                    // A tag not listed below is handed to skipField(). A false result stops
                    // parsing with the fields read so far.
                    if (!input.skipField(tag)) {
                        done = true;
                    }
                    break;
                // 10 is 1 * 8 + 2: field 1, length-delimited. The name bytes stay undecoded until
                // getName() is called.
                case 10:
                    this.bitField |= 1;
                    this.name = input.readBytes();
                    break;
                case 18:
                    this.bitField |= 2;
                    this.description = input.readBytes();
                    break;
                // 24 is 3 * 8 + 0: field 3 encoded as a varint.
                case 24:
                    this.bitField |= 4;
                    this.count = input.readUInt32();
                    break;
                // A repeated field 4 is merged into the config read earlier instead of replacing
                // it. The old value goes into a builder, the new one is merged over it, and the
                // result is rebuilt.
                case 34:
                    BlockListBuilder configBuilder = null;
                    if ((this.bitField & 8) == 8) {
                        configBuilder = this.config.toBuilder();
                    }

                    this.config = (BlockList) input.readMessage(BlockList.PARSER, extensionRegistry);
                    if (configBuilder != null) {
                        configBuilder.mergeFrom(this.config);
                        this.config = configBuilder.build();
                    }

                    // The bit is set only after the merge check, so that check sees only earlier
                    // occurrences of field 4.
                    this.bitField |= 8;
                    break;
                case 40:
                    this.bitField |= 16;
                    this.priority = input.readUInt32();
                    break;
                // 48 is 6 * 8 + 0: field 6, a varint read as a boolean.
                case 48:
                    this.bitField |= 32;
                    this.enabled = input.readBool();
                    break;
                case 56:
                    this.bitField |= 64;
                    this.limit = input.readUInt32();
                    break;
                }
            } catch (n e) {
                throw rethrow(e.setUnfinishedMessage(this));
            } catch (IOException e) {
                throw rethrow((new n(e.getMessage())).setUnfinishedMessage(this));
            }
        }
    }

    public static Report getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Copies only the present fields of prototype into a fresh builder. This gives the same result
     * as prototype.toBuilder().
     */
    public static ReportBuilder newBuilderFrom(Report prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static ReportBuilder newBuilder() {
        return new ReportBuilder();
    }

    /**
     * Replaces a String with its ByteString form in place, so repeated sizing and writing convert only
     * once.
     */
    private ByteString getNameBytes() {
        Object ref = this.name;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.name = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Same in-place String-to-ByteString swap as getNameBytes(), applied to description.
     */
    private ByteString getDescriptionBytes() {
        Object ref = this.description;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.description = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Writes values only and leaves bitField alone, so these defaults never count as present and
     * are never written.
     */
    private void initFields() {
        this.name = "";
        this.description = "";
        this.count = 0;
        this.config = BlockList.getDefaultInstance();
        this.priority = 0;
        this.enabled = false;
        this.limit = 0;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // getSerializedSize() runs first so the memoized size is filled in before any field is
        // written.
        this.getSerializedSize();
        // One write per set bit, in ascending field order 1 to 7. This matches the order in which
        // getSerializedSize() sums the sizes.
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, this.getNameBytes());
        }

        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, this.getDescriptionBytes());
        }

        if ((this.bitField & 4) == 4) {
            output.writeUInt32(3, this.count);
        }

        // Although config is never null, it is written only when bit 8 is set, so a parsed message
        // without field 4 writes none.
        if ((this.bitField & 8) == 8) {
            output.writeMessage(4, this.config);
        }

        if ((this.bitField & 16) == 16) {
            output.writeUInt32(5, this.priority);
        }

        if ((this.bitField & 32) == 32) {
            output.writeBool(6, this.enabled);
        }

        if ((this.bitField & 64) == 64) {
            output.writeUInt32(7, this.limit);
        }

    }

    public final boolean hasName() {
        return (this.bitField & 1) == 1;
    }

    /**
     * name holds either a String or a ByteString. The converted String is kept only when
     * bs.isValidUtf8() is true; otherwise each call converts again.
     */
    public final String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.name = s;
            }

            return s;
        }
    }

    public final boolean hasDescription() {
        return (this.bitField & 2) == 2;
    }

    /**
     * Same caching rule as getName(): invalid UTF-8 leaves the ByteString in place, so each call
     * decodes it again.
     */
    public final String getDescription() {
        Object ref = this.description;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.description = s;
            }

            return s;
        }
    }

    public final boolean hasCount() {
        return (this.bitField & 4) == 4;
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean hasConfig() {
        return (this.bitField & 8) == 8;
    }

    public final BlockList getConfig() {
        return this.config;
    }

    public final boolean hasPriority() {
        return (this.bitField & 16) == 16;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean hasEnabled() {
        return (this.bitField & 32) == 32;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final boolean isInitialized() {
        // Checks name, description and count in that order and stores 0 at the first one missing.
        // config is not consulted. Example: bitField 3 lacks bit 4, so the answer is false and
        // stays false.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        } else if (!this.hasName()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!this.hasDescription()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else if (!this.hasCount()) {
            this.memoizedIsInitialized = 0;
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final int getSerializedSize() {
        // Returns the stored value when there is one. Otherwise it adds the encoded size of each
        // present field.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if ((this.bitField & 1) == 1) {
                // Sizing turns a String name into a ByteString, so writeTo() reuses the same
                // bytes.
                size += g.computeBytesSize(1, this.getNameBytes());
            }

            if ((this.bitField & 2) == 2) {
                size += g.computeBytesSize(2, this.getDescriptionBytes());
            }

            if ((this.bitField & 4) == 4) {
                size += g.computeUInt32Size(3, this.count);
            }

            if ((this.bitField & 8) == 8) {
                size += g.computeMessageSize(4, this.config);
            }

            if ((this.bitField & 16) == 16) {
                size += g.computeUInt32Size(5, this.priority);
            }

            if ((this.bitField & 32) == 32) {
                // Only the field number is passed, so true and false add the same amount.
                size += g.computeBoolSize(6);
            }

            if ((this.bitField & 64) == 64) {
                size += g.computeUInt32Size(7, this.limit);
            }

            this.memoizedSerializedSize = size;
            return size;
        }
    }

    public final boolean hasLimit() {
        return (this.bitField & 64) == 64;
    }

    public final int getLimit() {
        return this.limit;
    }

    /**
     * Returns a new builder holding this message's present fields. Setters on that builder assign
     * its own fields and leave this instance unchanged.
     */
    public final ReportBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    /** Throws the given exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets any Throwable, checked or not, leave the method without being
        // declared.
        throw (T) thrown;
    }
}
