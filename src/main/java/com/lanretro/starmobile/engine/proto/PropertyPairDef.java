/*
 * Parses, holds and serialises one property condition of up to eight protobuf fields. Each field
 * read sets its presence bit, and writeTo and getSerializedSize emit exactly the fields whose bit
 * is set, in field order. The size is computed once and cached. isInitialized() requires the
 * property id and, when one is present, a valid file value.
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
 * A leaf property of a requirement (RecordList field 4). Fields 1 to 5 carry the block-list
 * property Metadata field for field (code, label, size, timestamp, payload):
 * 1 propertyId uint32 (required), 2 stringValue, 3 int32Value int32, 4 int64Value int64,
 * 5 bytesValue. The tree fixes no further numbers; these follow the order PackagePropertyMatcher
 * and FileCheckKey read them: 6 operator int32 (default 1, MudOperator.EQUAL), 7 fileValue StringValueDef,
 * 8 weight int32. Presence bits 1 to 128 follow the field numbers.
 */
public final class PropertyPairDef extends j {
    /**
     * Creates a new message on each call; the registry reaches the nested StringValueDef parse of
     * field 7.
     */
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new PropertyPairDef(input, extensionRegistry);
        }
    };

    int bitField;
    int propertyId;
    ByteString stringValue = ByteString.EMPTY;
    int int32Value;
    long int64Value;
    ByteString bytesValue = ByteString.EMPTY;
    /**
     * The default of 1 applies while bit 32 is clear. getOperatorValue() then returns 1 and
     * writeTo leaves field 6 out, so a default operator is written as absent and still reads back
     * as 1.
     */
    int operator = 1;
    /**
     * This is the shared default instance when field 7 is absent; isInitialized() checks it only
     * once bit 64 is set.
     */
    StringValueDef fileValue = StringValueDef.getDefaultInstance();
    int weight;
    /**
     * -1 means not yet computed; copies start at -1 because the copy constructor does not copy
     * this field.
     */
    private int memoizedSerializedSize = -1;

    PropertyPairDef() {
    }

    // Copies every field; PropertyPairDefBuilder builds on such copies.
    PropertyPairDef(PropertyPairDef other) {
        // Fields are copied by reference, so the copy shares stringValue, bytesValue and fileValue
        // with other.
        this.bitField = other.bitField;
        this.propertyId = other.propertyId;
        this.stringValue = other.stringValue;
        this.int32Value = other.int32Value;
        this.int64Value = other.int64Value;
        this.bytesValue = other.bytesValue;
        this.operator = other.operator;
        this.fileValue = other.fileValue;
        this.weight = other.weight;
    }

    PropertyPairDef(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field << 3) | wire type. Varint fields 1, 3, 4, 6 and 8 arrive as 8,
                // 24, 32, 48 and 64, and length-delimited fields 2, 5 and 7 arrive as 18, 42 and
                // 58. A field that appears twice in the input keeps its last value.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8:
                        this.bitField |= 1;
                        this.propertyId = input.readUInt32();
                        break;
                    case 18:
                        this.bitField |= 2;
                        this.stringValue = input.readBytes();
                        break;
                    case 24:
                        this.bitField |= 4;
                        this.int32Value = input.readInt32();
                        break;
                    case 32:
                        this.bitField |= 8;
                        this.int64Value = input.readInt64();
                        break;
                    case 42:
                        this.bitField |= 16;
                        this.bytesValue = input.readBytes();
                        break;
                    case 48:
                        this.bitField |= 32;
                        this.operator = input.readInt32();
                        break;
                    case 58:
                        this.bitField |= 64;
                        // A second field 7 replaces the first message instead of merging into it.
                        this.fileValue = (StringValueDef)
                                input.readMessage(StringValueDef.PARSER, extensionRegistry);
                        break;
                    case 64:
                        this.bitField |= 128;
                        this.weight = input.readInt32();
                        break;
                    default:
                        // Unknown tags are skipped and not kept, so they are lost when the message
                        // is written again; a false result from skipField ends the loop.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // Both paths attach this partly read message, with the bits set so far, to the
            // exception that is thrown.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    public static PropertyPairDefBuilder newBuilder() {
        return new PropertyPairDefBuilder();
    }

    public final int getPropertyId() {
        return this.propertyId;
    }

    public final boolean hasStringValue() {
        return (this.bitField & 2) == 2;
    }

    public final String getStringValue() {
        // Decodes on every call without caching. With bit 2 clear it decodes the empty default, so
        // hasStringValue() is what tells an unset value from an empty one.
        return this.stringValue.toStringUtf8();
    }

    public final boolean hasInt32Value() {
        return (this.bitField & 4) == 4;
    }

    public final int getInt32Value() {
        return this.int32Value;
    }

    public final boolean hasBytesValue() {
        return (this.bitField & 16) == 16;
    }

    public final ByteString getBytesValue() {
        return this.bytesValue;
    }

    /**
     * Returns the raw number as read, or 1 when field 6 was never set.
     */
    public final int getOperatorValue() {
        return this.operator;
    }

    public final boolean hasFileValue() {
        return (this.bitField & 64) == 64;
    }

    public final StringValueDef getFileValue() {
        return this.fileValue;
    }

    public final boolean hasWeight() {
        return (this.bitField & 128) == 128;
    }

    public final int getWeight() {
        return this.weight;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeUInt32(1, this.propertyId);
        }
        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, this.stringValue);
        }
        if ((this.bitField & 4) == 4) {
            output.writeInt32(3, this.int32Value);
        }
        if ((this.bitField & 8) == 8) {
            output.writeInt64(4, this.int64Value);
        }
        if ((this.bitField & 16) == 16) {
            output.writeBytes(5, this.bytesValue);
        }
        if ((this.bitField & 32) == 32) {
            output.writeInt32(6, this.operator);
        }
        if ((this.bitField & 64) == 64) {
            output.writeMessage(7, this.fileValue);
        }
        if ((this.bitField & 128) == 128) {
            output.writeInt32(8, this.weight);
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Example: with only propertyId and weight set (bits 0x81), only the sizes of fields 1 and
        // 8 are added.
        size = 0;
        if ((this.bitField & 1) == 1) {
            size += g.computeUInt32Size(1, this.propertyId);
        }
        if ((this.bitField & 2) == 2) {
            size += g.computeBytesSize(2, this.stringValue);
        }
        if ((this.bitField & 4) == 4) {
            size += g.computeInt32Size(3, this.int32Value);
        }
        if ((this.bitField & 8) == 8) {
            size += g.computeInt64Size(4, this.int64Value);
        }
        if ((this.bitField & 16) == 16) {
            size += g.computeBytesSize(5, this.bytesValue);
        }
        if ((this.bitField & 32) == 32) {
            size += g.computeInt32Size(6, this.operator);
        }
        if ((this.bitField & 64) == 64) {
            size += g.computeMessageSize(7, this.fileValue);
        }
        if ((this.bitField & 128) == 128) {
            size += g.computeInt32Size(8, this.weight);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Only the property id is required; a file value, when present, must pass its own check.
     */
    @Override
    public final boolean isInitialized() {
        // Example: bits 0x41 with a fileValue that fails its own check give false, bits 0x40 give
        // false whatever fileValue holds, and bits 0x1 give true.
        return (this.bitField & 1) == 1 && (!hasFileValue() || this.fileValue.isInitialized());
    }
}
