package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.d;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for StringValueDef.
 */
public final class StringValueDefBuilder extends k {
    private StringValueDef result = new StringValueDef(StringValueDef.getDefaultInstance());

    StringValueDefBuilder() {
    }

    public final StringValueDefBuilder setExactName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 1;
        this.result.exactName = value;
        return this;
    }

    public final StringValueDefBuilder setNamePrefix(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 2;
        this.result.namePrefix = value;
        return this;
    }

    public final StringValueDefBuilder setNameSuffix(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 4;
        this.result.nameSuffix = value;
        return this;
    }

    public final StringValueDefBuilder setSize(long value) {
        this.result.bitField |= 8;
        this.result.size = value;
        return this;
    }

    public final StringValueDefBuilder setMinSize(long value) {
        this.result.bitField |= 16;
        this.result.minSize = value;
        return this;
    }

    public final StringValueDefBuilder setMaxSize(long value) {
        this.result.bitField |= 32;
        this.result.maxSize = value;
        return this;
    }

    public final StringValueDefBuilder setCrc(long value) {
        this.result.bitField |= 64;
        this.result.crc = value;
        return this;
    }

    public final StringValueDefBuilder setDigest(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 128;
        this.result.digest = value;
        return this;
    }

    public final StringValueDefBuilder setByteSequence(d value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 256;
        this.result.byteSequence = value;
        return this;
    }

    public final StringValueDefBuilder setByteOffset(long value) {
        this.result.bitField |= 512;
        this.result.byteOffset = value;
        return this;
    }

    /**
     * Returns a copy, so later calls on this builder do not change it. Throws A when the copy
     * fails m().
     */
    public final StringValueDef build() {
        StringValueDef built = new StringValueDef(this.result);
        if (!built.m()) {
            throw new A();
        }
        return built;
    }

    private StringValueDefBuilder copy() {
        StringValueDefBuilder builder = new StringValueDefBuilder();
        builder.result = new StringValueDef(this.result);
        return builder;
    }

    @Override
    public final k c() {
        return copy();
    }

    @Override
    public final b d() {
        return copy();
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final boolean m() {
        return new StringValueDef(this.result).m();
    }
}
