/*
 * Holds the manifests of one ping and moves them to and from the message layer: addEntry appends
 * one, readFrom takes a builder's entries, and writeTo hands the list to a sink.
 */
package com.lanretro.starmobile.engine.ping;

import com.lanretro.starmobile.engine.common.message.ManifestDefinition;
import com.lanretro.starmobile.engine.manifest.Manifest;
import com.lanretro.starmobile.engine.common.message.manifest.ManifestData;
import com.lanretro.starmobile.engine.common.message.manifest.ManifestSink;

import java.util.ArrayList;
import java.util.List;

/**
 * Manifest mse ping message.
 */
public final class PingBody extends ManifestDefinition {

    private final List<Manifest> entries = new ArrayList<Manifest>();

    /**
     * Adds a manifest to the mse ping message.
     * @param entry manifest to add
     */
    public void addEntry(Manifest entry) {
        entries.add(entry);
    }

    @Override
    public void readFrom(ManifestData builder) {
        // Clearing first makes each read replace the list rather than add to manifests already
        // held.
        entries.clear();
        entries.addAll(builder.getEntries());
    }

    @Override
    public void writeTo(ManifestSink builder) {
        builder.setEntries(entries);
    }
}
