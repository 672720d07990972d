package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for PropertyPairDef. The setters keep the names of the block-list property (Metadata)
 * they are copied from: code is the property id, label the string value, size the int32 value,
 * timestamp the int64 value and payload the bytes value.
 */
public final class PropertyPairDefBuilder extends k {
    private PropertyPairDef result = new PropertyPairDef();

    PropertyPairDefBuilder() {
    }

    public final PropertyPairDefBuilder setCode(int value) {
        this.result.bitField |= 1;
        this.result.propertyId = value;
        return this;
    }

    public final PropertyPairDefBuilder setLabel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 2;
        this.result.stringValue = ByteString.copyFromUtf8(value);
        return this;
    }

    public final PropertyPairDefBuilder setSize(int value) {
        this.result.bitField |= 4;
        this.result.int32Value = value;
        return this;
    }

    public final PropertyPairDefBuilder setTimestamp(long value) {
        this.result.bitField |= 8;
        this.result.int64Value = value;
        return this;
    }

    public final PropertyPairDefBuilder setPayload(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 16;
        this.result.bytesValue = value;
        return this;
    }

    public final PropertyPairDefBuilder setOperator(int value) {
        this.result.bitField |= 32;
        this.result.operator = value;
        return this;
    }

    /**
     * Returns a copy, so later setter calls do not change it. Throws A without a code.
     */
    public final PropertyPairDef build() {
        PropertyPairDef built = new PropertyPairDef(this.result);
        if (!built.isInitialized()) {
            throw new A();
        }
        return built;
    }

    private PropertyPairDefBuilder copy() {
        PropertyPairDefBuilder builder = new PropertyPairDefBuilder();
        builder.result = new PropertyPairDef(this.result);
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
    public final boolean isInitialized() {
        return new PropertyPairDef(this.result).isInitialized();
    }
}
