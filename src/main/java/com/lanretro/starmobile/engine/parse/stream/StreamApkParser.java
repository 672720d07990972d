/*
 * Decodes the whole stream with one call to ApkMessage.parse and returns its result unchanged,
 * without the condition indexing that DetailedApkParser does.
 */
package com.lanretro.starmobile.engine.parse.stream;

import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.detection.mud2.rule.ApkMessage;

import java.io.InputStream;

/**
 * Parses an <code>ApkMessage</code> directly from the stream.
 */
public final class StreamApkParser implements DefinitionFormat {

    @Override
    public s decode(InputStream in) throws n {
        return ApkMessage.parse(in);
    }
}
