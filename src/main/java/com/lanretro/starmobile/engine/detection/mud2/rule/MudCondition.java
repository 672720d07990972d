/*
 * Holds one condition as up to six optional fields: a property, an operator and values of bool,
 * int32, int64 and string type, each with its own presence bit. The private constructor maps tags
 * 8, 16, 24, 32, 40 and 50 to fields 1 to 6. writeTo and getSerializedSize emit only the fields
 * whose bit is set, in field order, so the cached size matches the output. Nothing here checks how
 * many value fields are present. MudConditionBuilder writes into an instance through package
 * access and hands out a copy.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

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
 * One MUD condition: field 1 property id (MudProperty value), 2 operator code (MudOperator code),
 * and one typed value: 3 bool, 4 int32, 5 int64, 6 string. Format 1 nodes carry it inline, format 2
 * keeps each distinct one once in ApkMessage.ruleIndexes.
 */
public final class MudCondition extends j {
    /**
     * The extension registry is not passed on because every field is scalar.
     */
    public static final v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new MudCondition(input);
        }
    };

    /** Bits 1..32 mark fields 1..6 as present. */
    int bits;
    int property;
    int operator;
    boolean boolValue;
    int intValue;
    long longValue;
    String stringValue = "";
    /**
     * -1 until getSerializedSize first runs and stores the size.
     */
    private int memoizedSerializedSize = -1;

    MudCondition() {
    }

    private MudCondition(f input) throws n {
        try {
            boolean done = false;
            while (!done) {
                // Tags 8, 16, 24, 32 and 40 are fields 1 to 5 with the varint wire type; 50 is
                // field 6 (6 * 8 + 2), length-delimited.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8:
                        property = input.readInt32();
                        bits |= 1;
                        break;
                    case 16:
                        operator = input.readInt32();
                        bits |= 2;
                        break;
                    case 24:
                        boolValue = input.readBool();
                        bits |= 4;
                        break;
                    case 32:
                        intValue = input.readInt32();
                        bits |= 8;
                        break;
                    case 40:
                        longValue = input.readInt64();
                        bits |= 16;
                        break;
                    case 50:
                        // The string arrives as bytes and is decoded as UTF-8 here, and writeTo
                        // encodes it back as UTF-8, so bytes that are not valid UTF-8 do not
                        // survive a round trip unchanged.
                        stringValue = input.readBytes().toStringUtf8();
                        bits |= 32;
                        break;
                    default:
                        // Unknown tags are skipped; a false result from skipField ends parsing.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // Attaches the partly read condition to the error before rethrowing it.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        }
    }

    public static MudConditionBuilder newBuilder() {
        return new MudConditionBuilder();
    }

    public boolean hasProperty() {
        return (bits & 1) != 0;
    }

    public int getProperty() {
        return property;
    }

    public boolean hasOperator() {
        return (bits & 2) != 0;
    }

    public int getOperator() {
        return operator;
    }

    public boolean hasBoolValue() {
        return (bits & 4) != 0;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public boolean hasIntValue() {
        return (bits & 8) != 0;
    }

    public int getIntValue() {
        return intValue;
    }

    public boolean hasLongValue() {
        return (bits & 16) != 0;
    }

    public long getLongValue() {
        return longValue;
    }

    public boolean hasStringValue() {
        return (bits & 32) != 0;
    }

    public String getStringValue() {
        return stringValue;
    }

    @Override
    public void writeTo(g output) throws IOException {
        // Fields go out in number order, each only if its bit is set; a value held without its bit
        // is never written.
        if (hasProperty()) {
            output.writeInt32(1, property);
        }
        if (hasOperator()) {
            output.writeInt32(2, operator);
        }
        if (hasBoolValue()) {
            output.writeBool(3, boolValue);
        }
        if (hasIntValue()) {
            output.writeInt32(4, intValue);
        }
        if (hasLongValue()) {
            output.writeInt64(5, longValue);
        }
        if (hasStringValue()) {
            // The string is encoded to UTF-8 again on every write and on every size computation.
            output.writeBytes(6, ByteString.copyFromUtf8(stringValue));
        }
    }

    @Override
    public int getSerializedSize() {
        // Returns the size stored by an earlier call.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (hasProperty()) {
            size += g.computeInt32Size(1, property);
        }
        if (hasOperator()) {
            size += g.computeInt32Size(2, operator);
        }
        if (hasBoolValue()) {
            // No value is passed for the bool: its encoded size does not depend on it.
            size += g.computeBoolSize(3);
        }
        if (hasIntValue()) {
            size += g.computeInt32Size(4, intValue);
        }
        if (hasLongValue()) {
            size += g.computeInt64Size(5, longValue);
        }
        if (hasStringValue()) {
            size += g.computeBytesSize(6, ByteString.copyFromUtf8(stringValue));
        }
        memoizedSerializedSize = size;
        return size;
    }

    /** No field is required; PropertyChecker rejects incomplete conditions with code 103. */
    @Override
    public boolean isInitialized() {
        return true;
    }
}
