package com.lanretro.starmobile.engine.parser;

import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.BatchBuilder;
import com.lanretro.starmobile.engine.proto.CacheIndex;
import com.lanretro.starmobile.engine.proto.CacheRecord;
import com.lanretro.starmobile.engine.proto.Record;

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
        BatchBuilder batchBuilder = Batch.newBuilder();
        try {
            CacheIndex index = CacheIndex.parseFrom(stream);
            List<CacheRecord> entriesList = index.getEntriesList();
            List records = new ArrayList();
            for (CacheRecord entry : entriesList) {
                records.add(Record.parseFrom(entry.toByteArray()));
            }
            batchBuilder.addAllRecords(records);
            batchBuilder.addAllItems(index.getBlocksList());
            // Meta is taken whole from the config rather than built entry by entry as in v3,
            // and no category is added here.
            batchBuilder.setMeta(index.getConfig());
            // Type comes from the payload version.
            batchBuilder.setType(index.getVersion());
            return batchBuilder.build();
        } catch (n e) {
            throw new DefinitionException("Invalid protocol buffer payload: " + e.getMessage(), e);
        }
    }
}
