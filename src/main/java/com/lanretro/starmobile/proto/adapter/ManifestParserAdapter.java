/*
 * Plugs the Manifest message into DefinitionFormat: decode reads the stream with
 * Manifest.parseFrom and passes on any parse exception it throws.
 */
package com.lanretro.starmobile.proto.adapter;

import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.proto.messages.Manifest;

import java.io.InputStream;

public final class ManifestParserAdapter implements DefinitionFormat {
    @Override
    public s decode(InputStream in) throws n {
        return Manifest.parseFrom(in);
    }
}
