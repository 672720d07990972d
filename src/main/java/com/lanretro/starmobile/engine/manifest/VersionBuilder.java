/*
 * Collects major, minor and patch values with presence bits and turns them into a Version. build
 * rejects a result that lacks major or minor, while buildPartialVersion skips that check. The copy
 * methods c, clone and d build a partial Version and replay its present fields into a fresh
 * builder.
 */
package com.lanretro.starmobile.engine.manifest;

import com.lanretro.starmobile.engine.d.a.a.a.A;

/**
 * Builder of {@link Version} messages.
 */
public final class VersionBuilder
        extends com.lanretro.starmobile.engine.d.a.a.a.k
        implements VersionOrBuilder {

    private int bitField0;
    private int major;
    private int minor;
    private int patch;

    VersionBuilder() {
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.k c() {
        return buildCopy();
    }

    @Override
    public final Object clone() {
        return buildCopy();
    }

    @Override
    public final com.lanretro.starmobile.engine.d.a.a.a.b d() {
        return buildCopy();
    }

    private VersionBuilder buildCopy() {
        VersionBuilder cloneBuilder = new VersionBuilder();
        Version buildPartial = buildPartialVersion();

        if (buildPartial == Version.getDefaultInstance()) {
            return cloneBuilder;
        }

        if (buildPartial.hasMajor()) {
            cloneBuilder.setMajor(buildPartial.getMajor());
        }
        if (buildPartial.hasMinor()) {
            cloneBuilder.setMinor(buildPartial.getMinor());
        }
        if (buildPartial.hasPatch()) {
            cloneBuilder.setPatch(buildPartial.getPatch());
        }

        return cloneBuilder;
    }

    /**
     * Fails when major or minor was never set, e.g. when only setMajor(1) was called.
     */
    public final Version build() {
        Version result = buildPartialVersion();
        if (!result.isInitialized()) {
            throw new A();
        }
        return result;
    }

    public final VersionBuilder setMajor(int value) {
        bitField0 |= 0x00000001;
        major = value;
        return this;
    }

    public final VersionBuilder setMinor(int value) {
        bitField0 |= 0x00000002;
        minor = value;
        return this;
    }

    public final VersionBuilder setPatch(int value) {
        bitField0 |= 0x00000004;
        patch = value;
        return this;
    }

    /**
     * Builds a Version from this builder's values without checking required fields.
     *
     * @return a Version
     */
    private Version buildPartialVersion() {
        Version result = new Version();
        result.major_ = major;
        result.minor_ = minor;
        result.patch_ = patch;
        // Copies bits 0x01 to 0x04 one at a time; e.g. major and patch set gives from 0x05 and to
        // 0x05.
        int from = bitField0;
        int to = 0;

        if ((from & 0x00000001) == 0x00000001) {
            to |= 0x00000001;
        }
        if ((from & 0x00000002) == 0x00000002) {
            to |= 0x00000002;
        }
        if ((from & 0x00000004) == 0x00000004) {
            to |= 0x00000004;
        }

        result.bitField0 = to;
        return result;
    }

    @Override
    public final boolean isInitialized() {
        // Same rule as Version.isInitialized, checked on the builder's own state.
        return (bitField0 & 0x00000001) == 0x00000001
                && (bitField0 & 0x00000002) == 0x00000002;
    }

}
