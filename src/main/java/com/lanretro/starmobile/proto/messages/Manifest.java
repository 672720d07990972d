/*
 * Holds a protobuf message with an optional int64 timestamp in field 1, a repeated Signature list
 * in field 2 and optional bytes in field 3, and handles its parsing, sizing and writing. PARSER
 * creates instances through the stream constructor, which reads tagged fields until the end of
 * input. bitField records which optional fields were present: 1 for the timestamp and 2 for data.
 * The message counts as initialized only when the timestamp is present and every Signature in the
 * list is initialized, and that answer and the encoded size are both memoized.
 */
package com.lanretro.starmobile.proto.messages;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Manifest extends j implements ManifestOrBuilder {
    public static v PARSER = new ManifestParser();
    /**
     * Shared default with no fields set; the char argument selects the constructor that does no
     * parsing.
     */
    private static final Manifest DEFAULT_INSTANCE = new Manifest('\0');
    int bitField;
    /**
     * Caches for isInitialized() and getSerializedSize(). -1 means not yet computed; for
     * isInitialized(), 0 is false and 1 is true.
     */
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    long timestamp;
    List items;
    ByteString data;

    static {
        // The private constructor does not set fields, so this gives the default instance empty
        // items and ByteString.EMPTY data.
        DEFAULT_INSTANCE.initFields();
    }

    Manifest() {
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
    }

    private Manifest(char c) {
        super((byte) 0);
        memoizedIsInitialized = -1;
        memoizedSerializedSize = -1;
    }

    Manifest(f input, ExtensionRegistryLite extension) {
        this(input, extension, (byte) 0);
    }

    /**
     * Each tag is the field number shifted left by 3, or-ed with the wire type. So 8 is field 1 as
     * a varint, and 18 = (2 << 3) | 2 and 26 = (3 << 3) | 2 are fields 2 and 3, length-delimited.
     */
    private Manifest(f input, ExtensionRegistryLite extension, byte b) {
        super((byte) 0);
        try {
            boolean done = false;
            memoizedIsInitialized = -1;
            memoizedSerializedSize = -1;
            initFields();
            int mutableBits = 0;

            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                // Tag 0 means the input has ended.
                                done = true;
                                continue;
                            case 8:
                                bitField |= 1;
                                timestamp = input.readInt64();
                                continue;
                            case 18:
                                // The list is created on the first item, replacing the shared
                                // empty default; mutableBits records this so the list is wrapped
                                // as unmodifiable at the end.
                                if ((mutableBits & 2) != 2) {
                                    items = new ArrayList();
                                    mutableBits |= 2;
                                }
                                items.add(input.readMessage(Signature.PARSER, extension));
                                continue;
                            case 26:
                                bitField |= 2;
                                data = input.readBytes();
                                continue;
                            default:
                                // Unknown fields are skipped; skipField returning false ends the
                                // loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                continue;
                        }
                    } catch (n e) {
                        // Attaches the partly read message to the parse exception.
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new n(e.getMessage()).setUnfinishedMessage(this);
                    }
                } catch (Throwable e) {
                    // The list is wrapped even on failure, so the unfinished message attached to
                    // the exception carries an unmodifiable list.
                    if ((mutableBits & 2) == 2) {
                        items = Collections.unmodifiableList(items);
                    }
                    throw e;
                }
            }

            if ((mutableBits & 2) == 2) {
                items = Collections.unmodifiableList(items);
            }
        } catch (Throwable e) {
            // Rethrows unchanged through sneakyThrow, so checked exceptions pass without a throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    public static Manifest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Manifest parseFrom(InputStream in) throws n {
        return (Manifest) PARSER.parseFrom(in);
    }

    private void initFields() {
        timestamp = 0L;
        items = Collections.emptyList();
        data = ByteString.EMPTY;
    }

    public static ManifestBuilder newBuilder() {
        return new ManifestBuilder();
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        } else if (!hasTimestamp()) {
            memoizedIsInitialized = 0;
            return false;
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (!((Signature) items.get(i)).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }

            memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        } else {
            int total = 0;
            // Absent optional fields add nothing; every item in the list is counted whether or not
            // the timestamp is present.
            if ((bitField & 1) == 1) {
                total = g.computeInt64Size(1, timestamp);
            }

            for (int i = 0; i < items.size(); i++) {
                total += g.computeMessageSize(2, (s) items.get(i));
            }

            if ((bitField & 2) == 2) {
                total += g.computeBytesSize(3, data);
            }

            // Stored so that writeTo and later calls reuse it without recomputing.
            memoizedSerializedSize = total;
            return total;
        }
    }

    @Override
    public final void writeTo(g output) throws IOException {
        // Fills the size cache before writing; the returned value is not used here.
        getSerializedSize();
        if ((bitField & 1) == 1) {
            output.writeInt64(1, timestamp);
        }

        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(2, (s) items.get(i));
        }

        if ((bitField & 2) == 2) {
            output.writeBytes(3, data);
        }
    }

    public final boolean hasTimestamp() {
        return (bitField & 1) == 1;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final List getItemsList() {
        return items;
    }

    public final boolean hasData() {
        return (bitField & 2) == 2;
    }

    public final ByteString getData() {
        return data;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
