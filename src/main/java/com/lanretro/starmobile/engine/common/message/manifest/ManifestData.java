/*
 * ManifestEnvelope implements it, returning the parsed records or an empty list.
 */
package com.lanretro.starmobile.engine.common.message.manifest;

import com.lanretro.starmobile.engine.manifest.Manifest;

import java.util.List;

/**
 * Read side of a message that carries manifest records.
 */
public interface ManifestData {

    List<Manifest> getEntries();
}
