/*
 * Fills one private PropertyPairDef in place: each setter writes its field straight into result
 * and ORs that field's bit into result.bitField (1 id, 2 string, 4 int32, 8 int64, 16 bytes, 32
 * operator), then returns this for chaining. build and the copy helpers never hand out result
 * itself but a new PropertyPairDef made from it, so the builder can keep being changed and reused
 * after build.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.A;
import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for PropertyPairDef. Each setter sets the field it names and that field's presence bit.
 */
public final class PropertyPairDefBuilder extends k {
    /**
     * Owned by this builder alone; setting a field twice keeps the last value, and its bit stays
     * set.
     */
    private PropertyPairDef result = new PropertyPairDef();

    PropertyPairDefBuilder() {
    }

    public final PropertyPairDefBuilder setPropertyId(int value) {
        this.result.bitField |= 1;
        this.result.propertyId = value;
        return this;
    }

    public final PropertyPairDefBuilder setStringValue(String value) {
        // The null check comes before the bit is set, so a rejected call leaves result unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.bitField |= 2;
        // The text is encoded to UTF-8 bytes now, at set time.
        this.result.stringValue = ByteString.copyFromUtf8(value);
        return this;
    }

    public final PropertyPairDefBuilder setInt32Value(int value) {
        this.result.bitField |= 4;
        this.result.int32Value = value;
        return this;
    }

    public final PropertyPairDefBuilder setInt64Value(long value) {
        this.result.bitField |= 8;
        this.result.int64Value = value;
        return this;
    }

    public final PropertyPairDefBuilder setBytesValue(ByteString value) {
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
     * Returns a copy, so later setter calls do not change it. Throws A without a property id.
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
