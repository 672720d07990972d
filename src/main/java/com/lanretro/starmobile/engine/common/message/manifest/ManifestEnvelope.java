/*
 * Reads and writes the envelope in protocol buffer wire format. The parsing constructor walks the
 * tags, reading the three byte fields and the repeated Manifest messages and skipping unknown
 * fields. writeTo emits only the fields whose bit is set, followed by every entry. The Builder
 * fills one instance in place and build returns that same instance. getSerializedSize caches its
 * first result, so the fields should be complete before the size is first requested.
 */
package com.lanretro.starmobile.engine.common.message.manifest;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import com.lanretro.starmobile.engine.manifest.Manifest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Envelope message of the mse ping: device id (field 1, bytes), host package name (2, string),
 * host version name (3, string) and the manifest records (4, repeated Manifest). In bitField, 1, 2
 * and 4 mark fields 1, 2 and 3 present.
 */
public final class ManifestEnvelope extends j implements ManifestData {

    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite registry) throws n {
            return new ManifestEnvelope(input, registry);
        }
    };

    int bitField;
    /**
     * These defaults stand in for absent fields; bitField, not the values, decides what is
     * written.
     */
    ByteString deviceId = ByteString.EMPTY;
    ByteString packageName = ByteString.EMPTY;
    ByteString versionName = ByteString.EMPTY;
    List<Manifest> entries = Collections.emptyList();
    /**
     * -1 means not yet computed; once a size is stored it is never reset.
     */
    private int memoizedSerializedSize = -1;

    ManifestEnvelope() {
    }

    private ManifestEnvelope(f input, ExtensionRegistryLite registry) throws n {
        super((byte) 0);
        List<Manifest> parsed = null;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // A tag is the field number times 8 plus the wire type, so 10, 18, 26 and 34 are
                // fields 1 to 4 with wire type 2 (length-delimited). A tag of 0 ends the loop.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        bitField |= 1;
                        deviceId = input.readBytes();
                        break;
                    case 18:
                        bitField |= 2;
                        packageName = input.readBytes();
                        break;
                    case 26:
                        bitField |= 4;
                        versionName = input.readBytes();
                        break;
                    case 34:
                        if (parsed == null) {
                            parsed = new ArrayList<Manifest>();
                        }
                        parsed.add((Manifest) input.readMessage(Manifest.PARSER, registry));
                        break;
                    default:
                        // An unknown field is skipped; a false result from skipField ends the
                        // loop.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // On either failure path, the finally block still publishes the entries read so far,
            // so the envelope attached to the thrown n carries them.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            if (parsed != null) {
                // Parsed records are wrapped unmodifiable, so getEntries cannot be used to change
                // them.
                entries = Collections.unmodifiableList(parsed);
            }
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public final List<Manifest> getEntries() {
        return entries;
    }

    @Override
    public final boolean isInitialized() {
        // True only when every record is initialized; no records at all gives true.
        for (int k = 0; k < entries.size(); k++) {
            if (!entries.get(k).isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        // Bits 1, 2 and 4 guard fields 1, 2 and 3. Entries are always written, in list order.
        if ((bitField & 1) == 1) {
            output.writeBytes(1, deviceId);
        }
        if ((bitField & 2) == 2) {
            output.writeBytes(2, packageName);
        }
        if ((bitField & 4) == 4) {
            output.writeBytes(3, versionName);
        }
        for (int k = 0; k < entries.size(); k++) {
            output.writeMessage(4, entries.get(k));
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((bitField & 1) == 1) {
            size += g.computeBytesSize(1, deviceId);
        }
        if ((bitField & 2) == 2) {
            size += g.computeBytesSize(2, packageName);
        }
        if ((bitField & 4) == 4) {
            size += g.computeBytesSize(3, versionName);
        }
        for (int k = 0; k < entries.size(); k++) {
            size += g.computeMessageSize(4, entries.get(k));
        }
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Builder of the envelope; receives the manifest records as a ManifestSink.
     */
    public static final class Builder implements ManifestSink {
        /**
         * Setters write into this one instance and build returns it without copying, so later
         * setter calls also change an envelope that was already built.
         */
        private final ManifestEnvelope message = new ManifestEnvelope();

        Builder() {
        }

        public Builder setDeviceId(byte[] value) {
            message.bitField |= 1;
            message.deviceId = ByteString.copyFrom(value);
            return this;
        }

        public Builder setPackageName(String value) {
            message.bitField |= 2;
            message.packageName = ByteString.copyFromUtf8(value);
            return this;
        }

        public Builder setVersionName(String value) {
            message.bitField |= 4;
            message.versionName = ByteString.copyFromUtf8(value);
            return this;
        }

        @Override
        public void setEntries(List<Manifest> entries) {
            // Keeps the caller's list itself, without copying or wrapping it.
            message.entries = entries;
        }

        public ManifestEnvelope build() {
            return message;
        }
    }
}
