/*
 * Appends MetadataEntry messages to a working MetadataMessage whose list is a mutable copy.
 * buildPartial, c() and d() each take a further copy, so later merges change neither built
 * messages nor cloned builders.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

/**
 * Builder for MetadataMessage (not MetadataBuilder, which builds Metadata).
 */
public final class MetadataMessageBuilder extends k {
    private MetadataMessage result = new MetadataMessage(MetadataMessage.getDefaultInstance());

    MetadataMessageBuilder() {
    }

    /**
     * Appends the entries of other after the ones already held.
     */
    public final MetadataMessageBuilder mergeFrom(MetadataMessage other) {
        // Duplicates are kept and order is preserved, so merging the same message twice doubles
        // its entries.
        this.result.entries.addAll(other.entries);
        return this;
    }

    public final MetadataMessage buildPartial() {
        return new MetadataMessage(this.result);
    }

    private MetadataMessageBuilder copy() {
        MetadataMessageBuilder builder = new MetadataMessageBuilder();
        builder.result = new MetadataMessage(this.result);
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
        // Judged on a copy, so it gives the same result MetadataMessage.isInitialized() gives for
        // the message buildPartial would return.
        return new MetadataMessage(this.result).isInitialized();
    }
}
