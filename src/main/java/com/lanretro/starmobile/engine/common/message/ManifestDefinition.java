/*
 * Builds the message content on demand. getContent starts a new envelope, copies in whichever of
 * device id, package name and version name were set, and lets the subclass add its records through
 * writeTo. setContent hands a parsed envelope to readFrom.
 */
package com.lanretro.starmobile.engine.common.message;

import com.lanretro.starmobile.engine.common.message.manifest.ManifestData;
import com.lanretro.starmobile.engine.common.message.manifest.ManifestEnvelope;
import com.lanretro.starmobile.engine.common.message.manifest.ManifestSink;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.definition.DefinitionStore;

/**
 * Store of a message of manifest records with the sender's device id, package and version name;
 * its content is a ManifestEnvelope.
 */
public abstract class ManifestDefinition implements DefinitionStore {

    /**
     * A field left null is omitted from the envelope rather than written empty.
     */
    private byte[] deviceId = null;
    private String packageName = null;
    private String versionName = null;

    public final void setDeviceId(byte[] deviceId) {
        this.deviceId = deviceId;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public abstract void readFrom(ManifestData data);

    public abstract void writeTo(ManifestSink sink);

    @Override
    public final s getContent() {
        ManifestEnvelope.Builder builder = ManifestEnvelope.newBuilder();
        if (deviceId != null) {
            // The array is held by reference until this point, where the builder copies it, so
            // changes made before getContent are included.
            builder.setDeviceId(deviceId);
        }
        if (packageName != null) {
            builder.setPackageName(packageName);
        }
        if (versionName != null) {
            builder.setVersionName(versionName);
        }
        writeTo(builder);
        return builder.build();
    }

    /**
     * Takes the manifest records of a ManifestEnvelope.
     */
    @Override
    public final void setContent(s content) {
        // Content of any other type fails here with a ClassCastException.
        readFrom((ManifestEnvelope) content);
    }
}
