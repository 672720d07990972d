/*
 * Holds an app manifest as a message: package name, signature, label, install scope, install and
 * update times, and a repeated list of Version entries. Each single field has a presence bit in
 * bitField0, and the has-methods, writeTo and getSerializedSize all test it, so a field is written
 * only when its bit is set. Instances come from the parsing constructor (reached through PARSER)
 * or from ManifestBuilder.buildPartial, which assigns the package-private fields directly.
 * isInitialized then requires an install time and fully set versions before ManifestBuilder.build
 * accepts the result.
 */
package com.lanretro.starmobile.engine.manifest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message describing an installed or non-installed app.
 */
public final class Manifest
        extends com.lanretro.starmobile.engine.d.a.a.a.j
        implements ManifestOrBuilder {
    /**
     * Used by ManifestBuilder.buildPartial; the fields keep Java defaults until the builder
     * assigns them.
     */
    Manifest() {
        this((byte) 0);
    }

    private Manifest(byte unused) {}

    /**
     * Used only for DEFAULT_INSTANCE, and passes a byte to the superclass constructor as the
     * parsing constructor does.
     */
    private Manifest(char unused) {
        super((byte) 0);
    }

    private static final Manifest DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Manifest('\0');
        // Needed because the char constructor leaves the fields null; without it, versions_.size()
        // in writeTo or isInitialized would throw on the default instance.
        DEFAULT_INSTANCE.initFields();
    }

    public static Manifest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Presence bits of the optional fields
    int bitField0;
    com.google.protobuf.ByteString packageName_;

    public final boolean hasPackageName() {
        // Bits: 0x01 package name, 0x02 signature, 0x04 label, 0x08 scope, 0x10 install time, 0x20
        // update time.
        return ((bitField0 & 0x00000001) == 0x00000001);
    }

    public final com.google.protobuf.ByteString getPackageName() {
        return packageName_;
    }

    com.google.protobuf.ByteString signature_;

    public final boolean hasSignature() {
        return ((bitField0 & 0x00000002) == 0x00000002);
    }

    public final com.google.protobuf.ByteString getSignature() {
        return signature_;
    }

    // Holds either a String or its byte form
    Object label_;

    public final boolean hasLabel() {
        return ((bitField0 & 0x00000004) == 0x00000004);
    }

    /**
     * Converts a String label to UTF-8 once and stores the bytes back in label_, so
     * getSerializedSize and writeTo reuse the same ByteString. A parsed label is already bytes and
     * comes back unchanged.
     */
    private com.google.protobuf.ByteString getLabelBytes() {
        Object ref = label_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            label_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    /**
     * Defaults to USER through initFields, so getScope returns USER even when hasScope is false.
     */
    InstallScope scope_;

    public final boolean hasScope() {
        return ((bitField0 & 0x00000008) == 0x00000008);
    }

    public final InstallScope getScope() {
        return scope_;
    }

    long installTime_;

    public final boolean hasInstallTime() {
        return ((bitField0 & 0x00000010) == 0x00000010);
    }

    public final long getInstallTime() {
        return installTime_;
    }

    long updateTime_;

    public final boolean hasUpdateTime() {
        return ((bitField0 & 0x00000020) == 0x00000020);
    }

    public final long getUpdateTime() {
        return updateTime_;
    }

    /**
     * Empty immutable list unless versions were parsed or supplied by the builder; the repeated
     * field has no presence bit.
     */
    List<Version> versions_;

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

        // Install time is the only required field here; without it the message fails even if every
        // version is valid.
        if (!hasInstallTime()) {
            memoizedIsInitialized = 0;
            return false;
        }
        // Each nested Version must in turn have both major and minor set.
        for (int i = 0; i < versions_.size(); i++) {
            if (!versions_.get(i).isInitialized()) {
                memoizedIsInitialized = 0;
                return false;
            }
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void writeTo(com.lanretro.starmobile.engine.d.a.a.a.g output)
            throws IOException {
        // Computing the size first also turns a String label into bytes before it is written.
        getSerializedSize();
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, packageName_);
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, signature_);
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            output.writeBytes(3, getLabelBytes());
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            // The scope goes out as its number, e.g. SYSTEM as 1.
            output.writeInt32(4, scope_.getNumber());
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            output.writeUInt64(5, installTime_);
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            output.writeUInt64(6, updateTime_);
        }
        // Each version is written as its own field 7 entry, in list order.
        for (int i = 0; i < versions_.size(); i++) {
            output.writeMessage(7, versions_.get(i));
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
                    .computeBytesSize(1, packageName_);
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeBytesSize(2, signature_);
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeBytesSize(3, getLabelBytes());
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeInt32Size(4, scope_.getNumber());
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeUInt64Size(5, installTime_);
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeUInt64Size(6, updateTime_);
        }
        for (int i = 0; i < versions_.size(); i++) {
            size += com.lanretro.starmobile.engine.d.a.a.a.g
                    .computeMessageSize(7, versions_.get(i));
        }
        // Cached for good: a field changed after this call would not be reflected in the size.
        memoizedSerializedSize = size;
        return size;
    }

    public static com.lanretro.starmobile.engine.d.a.a.a.v PARSER = new ManifestParser();

    Manifest(
            com.lanretro.starmobile.engine.d.a.a.a.f input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lanretro.starmobile.engine.d.a.a.a.n {
        this(input, extensionRegistry, (byte) 0);
    }

    private Manifest(
            com.lanretro.starmobile.engine.d.a.a.a.f input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry,
            byte unused)
            throws com.lanretro.starmobile.engine.d.a.a.a.n {
        super((byte) 0);
        initFields();
        // Local flag 0x40 records that versions_ was replaced by a fresh list during this parse;
        // it is never copied into bitField0.
        int mutable_bitField0_ = 0;
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left by 3, OR'd with the wire type: 10 is
                // field 1 with type 2 (length-delimited), and 32 is field 4 with type 0 (varint).
                int tag = input.readTag();
                switch (tag) {
                    // Tag 0 marks the end of the input.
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
                    case 10: {
                        bitField0 |= 0x00000001;
                        packageName_ = input.readBytes();
                        break;
                    }
                    case 18: {
                        bitField0 |= 0x00000002;
                        signature_ = input.readBytes();
                        break;
                    }
                    case 26: {
                        bitField0 |= 0x00000004;
                        // Kept as raw bytes, so getLabelBytes returns it without conversion.
                        label_ = input.readBytes();
                        break;
                    }
                    case 32: {
                        int rawValue = input.readEnum();
                        InstallScope value = InstallScope.forNumber(rawValue);
                        // An unrecognised number, e.g. 7, gives null; the value is dropped, scope
                        // stays USER, and hasScope stays false.
                        if (value != null) {
                            bitField0 |= 0x00000008;
                            scope_ = value;
                        }
                        break;
                    }
                    case 40: {
                        bitField0 |= 0x00000010;
                        installTime_ = input.readUInt64();
                        break;
                    }
                    case 48: {
                        bitField0 |= 0x00000020;
                        updateTime_ = input.readUInt64();
                        break;
                    }
                    case 58: {
                        // The first version replaces the shared emptyList from initFields, which
                        // cannot be added to, with a new ArrayList.
                        if ((mutable_bitField0_ & 0x00000040) != 0x00000040) {
                            versions_ = new ArrayList<Version>();
                            mutable_bitField0_ |= 0x00000040;
                        }
                        versions_.add((Version) input.readMessage(Version.PARSER, extensionRegistry));
                        break;
                    }
                }
            }
        } catch (com.lanretro.starmobile.engine.d.a.a.a.n e) {
            // The partly parsed message is attached to the exception so callers can inspect what
            // was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped the same way, with the partial message attached.
            throw new com.lanretro.starmobile.engine.d.a.a.a.n(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even when parsing fails, so the partial message's list is also unmodifiable.
            if (((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
                versions_ = Collections.unmodifiableList(versions_);
            }
        }
    }

    private void initFields() {
        packageName_ = com.google.protobuf.ByteString.EMPTY;
        signature_ = com.google.protobuf.ByteString.EMPTY;
        label_ = "";
        scope_ = InstallScope.USER;
        installTime_ = 0L;
        updateTime_ = 0L;
        versions_ = Collections.emptyList();
    }

    /**
     * Returns a fresh builder with every field at its default and no presence bits set.
     */
    public static ManifestBuilder newBuilder() {
        return new ManifestBuilder();
    }
}
