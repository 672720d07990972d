package com.lanretro.starmobile.engine.parser;

import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.CacheIndex;
import com.lanretro.starmobile.engine.proto.CacheRecord;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.BatchBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a v4 payload into a {@link Batch} object.
 *
 */
public final class V4ResponseParser implements DefinitionFormat {

    @Override
    public final s decode(InputStream stream) throws DefinitionException {
        BatchBuilder requestBuilder = Batch.newBuilder();
        try {
            CacheIndex index = CacheIndex.parseFrom(stream);
            List<CacheRecord> entriesList = index.getEntriesList();
            List records = new ArrayList();
            for (CacheRecord entry : entriesList) {
                records.add(Record.parseFrom(entry.toByteArray()));
            }
            requestBuilder.addAllItems(records);
            requestBuilder.addAllTags(index.getBlocksList());
            // Settings are taken whole from the config rather than built entry by entry as in v3,
            // and no category is added here.
            requestBuilder.setSettings(index.getConfig());
            // Mode comes from the payload version.
            requestBuilder.setType(index.getVersion());
            return requestBuilder.build();
        } catch (n e) {
            throw new DefinitionException("Invalid protocol buffer payload: " + e.getMessage(), e);
        }
    }
}
