package com.lanretro.starmobile.engine.common.message.manifest;

import com.lanretro.starmobile.engine.manifest.Manifest;

import java.util.List;

/**
 * Write side of a message that carries manifest records.
 */
public interface ManifestSink {

    void setEntries(List<Manifest> entries);
}
