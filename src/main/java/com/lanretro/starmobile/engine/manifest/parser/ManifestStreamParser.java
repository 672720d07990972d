/*
 * Supplies the DefinitionFormat decoding step for manifest data, turning an input stream into a
 * Manifest message with no checks or processing of its own.
 */
package com.lanretro.starmobile.engine.manifest.parser;

import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.proto.messages.Manifest;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;

import java.io.InputStream;

public final class ManifestStreamParser implements DefinitionFormat {
    @Override
    public final s decode(InputStream in) throws n {
        // Delegates to Manifest.parseFrom. Parse failures surface as n.
        return Manifest.parseFrom(in);
    }
}
