/*
 * Holds a version as major, minor and patch numbers, each with a presence bit in bitField0: 0x01
 * major, 0x02 minor, 0x04 patch. The parsing constructor reads fields 1 to 3 as varints and sets
 * the matching bits. writeTo and getSerializedSize emit only the fields whose bits are set, and
 * isInitialized accepts the message only when both major and minor are present. Manifest checks
 * and writes its nested versions through these same methods, and VersionBuilder assigns the
 * package-private fields directly.
 */
package com.lanretro.starmobile.engine.manifest;

import java.io.IOException;

/**
 * Version message with required major and minor and optional patch numbers.
 */
public final class Version
        extends com.lanretro.starmobile.engine.d.a.a.a.j
        implements VersionOrBuilder {
    /**
     * Used by VersionBuilder.buildPartialVersion, which then fills the fields itself.
     */
    Version() {
        this((byte) 0);
    }

    private Version(byte unused) {}

    private Version(char unused) {
        super((byte) 0);
    }

    private static final Version DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Version('\0');
        // Sets the default instance's numbers to 0 with no presence bits, so every has-method on
        // it returns false.
        DEFAULT_INSTANCE.initFields();
    }

    public static Version getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Presence bits of the fields
    int bitField0;
    int major_;

    public final boolean hasMajor() {
        return ((bitField0 & 0x00000001) == 0x00000001);
    }

    public final int getMajor() {
        return major_;
    }

    int minor_;

    public final boolean hasMinor() {
        return ((bitField0 & 0x00000002) == 0x00000002);
    }

    public final int getMinor() {
        return minor_;
    }

    int patch_;

    public final boolean hasPatch() {
        return ((bitField0 & 0x00000004) == 0x00000004);
    }

    public final int getPatch() {
        return patch_;
    }

    /**
     * -1 means not yet computed, 1 true, 0 false; the cached answer assumes no field changes after
     * the first call.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Patch is optional; only major and minor are required.
        if (!hasMajor()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasMinor()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(com.lanretro.starmobile.engine.d.a.a.a.g output)
            throws IOException {
        getSerializedSize();
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            // A present field is written even when its value is 0, because the bit and not the
            // value decides.
            output.writeUInt32(1, major_);
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            output.writeUInt32(2, minor_);
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            output.writeUInt32(3, patch_);
        }
    }

    private int memoizedSerializedSize = -1;
    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeUInt32Size(1, major_);
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeUInt32Size(2, minor_);
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeUInt32Size(3, patch_);
        }
        // Cached for good: a field changed after this call would not be reflected in the size.
        memoizedSerializedSize = size;
        return size;
    }

    public static com.lanretro.starmobile.engine.d.a.a.a.v PARSER = new VersionParser();

    /**
     * Takes no extension registry, since Version holds no nested messages.
     */
    Version(com.lanretro.starmobile.engine.d.a.a.a.f input)
            throws com.lanretro.starmobile.engine.d.a.a.a.n {
        this(input, (byte) 0);
    }

    private Version(
            com.lanretro.starmobile.engine.d.a.a.a.f input, byte unused)
            throws com.lanretro.starmobile.engine.d.a.a.a.n {
        super((byte) 0);
        initFields();
        try {
            boolean done = false;
            while (!done) {
                // Tags 8, 16 and 24 are fields 1, 2 and 3 with wire type 0 (varint), e.g. 16 is 2
                // shifted left by 3.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unknown fields are skipped; a false return from skipField also ends the
                        // loop.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        bitField0 |= 0x00000001;
                        major_ = input.readUInt32();
                        break;
                    }
                    case 16: {
                        bitField0 |= 0x00000002;
                        minor_ = input.readUInt32();
                        break;
                    }
                    case 24: {
                        bitField0 |= 0x00000004;
                        patch_ = input.readUInt32();
                        break;
                    }
                }
            }
        } catch (com.lanretro.starmobile.engine.d.a.a.a.n e) {
            // The partly read Version, with its bits so far, is attached to the exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new com.lanretro.starmobile.engine.d.a.a.a.n(
                    e.getMessage()).setUnfinishedMessage(this);
        }
    }

    /**
     * Unset numbers read as 0; callers must use the has-methods to tell 0 from absent.
     */
    private void initFields() {
        major_ = 0;
        minor_ = 0;
        patch_ = 0;
    }

    public static VersionBuilder newBuilder() {
        return new VersionBuilder();
    }

}
