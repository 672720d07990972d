/*
 * Accumulates Manifest field values with presence bits and produces Manifest instances: build
 * checks the required fields and buildPartial does not. Bits 0x01 to 0x20 mirror the message's
 * presence bits, while 0x40 records that versions is a builder-owned ArrayList that may be
 * appended to. buildPartial hands that list to the message and freezes it, so the next addVersions
 * copies it again instead of changing a built message. The copy methods c, clone and d go through
 * buildPartial and replay each present field into a fresh builder.
 */
package com.lanretro.starmobile.engine.manifest;

import com.lanretro.starmobile.engine.d.a.a.a.A;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of {@link Manifest} messages.
 */
public final class ManifestBuilder
        extends com.lanretro.starmobile.engine.d.a.a.a.k
        implements ManifestOrBuilder {

    private int bitField0;

    private com.google.protobuf.ByteString packageName =
            com.google.protobuf.ByteString.EMPTY;

    private com.google.protobuf.ByteString signature =
            com.google.protobuf.ByteString.EMPTY;

    /**
     * Holds a String from setLabel, or whatever label_ held in a copied message.
     */
    private Object label = "";

    private InstallScope scope = InstallScope.USER;

    private long installTime;

    private long updateTime;

    /**
     * Starts as the shared immutable empty list; ensureVersionsIsMutable replaces it before the
     * first add.
     */
    private List<Version> versions = Collections.emptyList();

    ManifestBuilder() {
    }

    /**
     * Rejecting null means a presence bit is never set over a null value, which writeTo would
     * otherwise try to write.
     */
    public final ManifestBuilder setPackageName(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000001;
        packageName = value;
        return this;
    }

    public final ManifestBuilder setSignature(com.google.protobuf.ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000002;
        signature = value;
        return this;
    }

    public final ManifestBuilder setLabel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000004;
        label = value;
        return this;
    }

    public final ManifestBuilder setScope(InstallScope value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0 |= 0x00000008;
        scope = value;
        return this;
    }

    public final ManifestBuilder setInstallTime(long value) {
        bitField0 |= 0x00000010;
        installTime = value;
        return this;
    }

    public final ManifestBuilder setUpdateTime(long value) {
        bitField0 |= 0x00000020;
        updateTime = value;
        return this;
    }

    /**
     * The Version is built immediately, so a VersionBuilder lacking major or minor fails here, and
     * later changes to that builder do not reach the list.
     */
    public final ManifestBuilder addVersions(VersionBuilder builderForValue) {
        // Needed both before the first add and after buildPartial has frozen the list.
        ensureVersionsIsMutable();
        versions.add(builderForValue.build());
        return this;
    }

    public final int getVersionsCount() {
        return versions.size();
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

    private ManifestBuilder buildCopy() {
        ManifestBuilder cloneBuilder = new ManifestBuilder();
        Manifest buildPartial = buildPartial();

        if (buildPartial == Manifest.getDefaultInstance()) {
            return cloneBuilder;
        }

        if (buildPartial.hasPackageName()) {
            cloneBuilder.setPackageName(buildPartial.getPackageName());
        }
        if (buildPartial.hasSignature()) {
            cloneBuilder.setSignature(buildPartial.getSignature());
        }
        if (buildPartial.hasLabel()) {
            // Assigned directly rather than through setLabel, because label_ may be a ByteString,
            // which setLabel does not accept.
            cloneBuilder.bitField0 |= 0x00000004;
            cloneBuilder.label = buildPartial.label_;
        }
        if (buildPartial.hasScope()) {
            cloneBuilder.setScope(buildPartial.getScope());
        }
        if (buildPartial.hasInstallTime()) {
            cloneBuilder.setInstallTime(buildPartial.getInstallTime());
        }
        if (buildPartial.hasUpdateTime()) {
            cloneBuilder.setUpdateTime(buildPartial.getUpdateTime());
        }

        if (!buildPartial.versions_.isEmpty()) {
            if (cloneBuilder.versions.isEmpty()) {
                // The copy shares the message's unmodifiable list; clearing 0x40 makes its next
                // addVersions copy the list first.
                cloneBuilder.versions = buildPartial.versions_;
                cloneBuilder.bitField0 = (cloneBuilder.bitField0 & ~0x00000040);
            } else {
                cloneBuilder.ensureVersionsIsMutable();
                cloneBuilder.versions.addAll(buildPartial.versions_);
            }
        }

        return cloneBuilder;
    }

    /**
     * Fails when install time was never set or any version is incomplete.
     */
    public final Manifest build() {
        Manifest result = buildPartial();
        if (!result.isInitialized()) {
            throw new A();
        }
        return result;
    }

    /**
     * Builds a Manifest from this builder's values without checking required fields.
     *
     * @return a Manifest
     */
    private Manifest buildPartial() {
        Manifest result = new Manifest();
        result.packageName_ = packageName;
        result.signature_ = signature;
        result.label_ = label;
        result.scope_ = scope;
        result.installTime_ = installTime;
        result.updateTime_ = updateTime;

        // Bit 0x40 only marks the versions list as mutable; it is not copied to the message
        if ((bitField0 & 0x00000040) == 0x00000040) {
            // Freezing keeps the built message from changing through this builder. Clearing the
            // bit makes the next add copy the list, so builder and message share one list object
            // until then.
            versions = Collections.unmodifiableList(versions);
            bitField0 = (bitField0 & ~0x00000040);
        }
        result.versions_ = versions;

        // Copies bits 0x01 to 0x20 one at a time; e.g. with package name and install time set,
        // from is 0x11 and to becomes 0x11.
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
        if ((from & 0x00000008) == 0x00000008) {
            to |= 0x00000008;
        }
        if ((from & 0x00000010) == 0x00000010) {
            to |= 0x00000010;
        }
        if ((from & 0x00000020) == 0x00000020) {
            to |= 0x00000020;
        }

        result.bitField0 = to;
        return result;
    }

    /**
     * Copies the current contents into a new ArrayList at most once between freezes; e.g. after
     * buildPartial, the next add copies the frozen list before appending.
     */
    private void ensureVersionsIsMutable() {
        if ((bitField0 & 0x00000040) != 0x00000040) {
            versions = new ArrayList<>(versions);
            bitField0 |= 0x00000040;
        }
    }

    @Override
    public final boolean isInitialized() {
        // Same rule as Manifest.isInitialized, checked on the builder's own state without
        // building.
        if ((bitField0 & 0x00000010) != 0x00000010) {
            return false;
        }
        for (int i = 0; i < getVersionsCount(); i++) {
            if (!versions.get(i).isInitialized()) {
                return false;
            }
        }
        return true;
    }

}
