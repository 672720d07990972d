/*
 * Decodes a scan-report payload into a Batch. Each ScanInfo entry is turned into a Record, and the
 * report's records are copied as items. The metadata message becomes a translation table through
 * toTranslationTable, and the payload version is used as the batch type. Any n thrown during
 * parsing surfaces as a DefinitionException.
 */
package com.lanretro.starmobile.engine.parser;

import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.model.Category;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.BatchBuilder;
import com.lanretro.starmobile.engine.proto.BatchMeta;
import com.lanretro.starmobile.engine.proto.BatchMetaBuilder;
import com.lanretro.starmobile.engine.model.proto.MetadataEntry;
import com.lanretro.starmobile.engine.proto.MetadataMessage;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.ScanInfo;
import com.lanretro.starmobile.engine.proto.ScanReport;
import com.lanretro.starmobile.engine.model.proto.Translation;
import com.lanretro.starmobile.engine.model.proto.TranslationBuilder;
import com.lanretro.starmobile.engine.model.proto.TranslationEntry;
import com.lanretro.starmobile.engine.model.proto.TranslationEntryBuilder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses a v3 payload into a {@link Batch} object.
 *
 */
public final class V3ResponseParser implements DefinitionFormat {

    /**
     * Builds one TranslationEntry per MetadataEntry, in the order they are listed. An empty
     * metadata message gives an empty table.
     */
    private static BatchMeta toTranslationTable(MetadataMessage message) {
        BatchMetaBuilder tableBuilder = BatchMeta.newBuilder();
        for (MetadataEntry entry : (List<MetadataEntry>) message.getEntriesList()) {
            TranslationEntryBuilder entryBuilder = TranslationEntry.newBuilder();
            TranslationBuilder translationBuilder = Translation.newBuilder();
            // The raw key is passed through IoUtils.decode, while the value is copied as it is.
            translationBuilder.setKey(IoUtils.decode(entry.getKey()));
            translationBuilder.setValue(entry.getValue());
            // Every translation gets exactly one category, MISC, whatever the entry contains.
            translationBuilder.addAllCategories(Arrays.asList(Category.MISC.getNumber()));
            entryBuilder.setTranslation(translationBuilder.build());
            tableBuilder.addEntry(entryBuilder);
        }
        return tableBuilder.build();
    }

    @Override
    public final s decode(InputStream stream) throws DefinitionException {
        BatchBuilder batchBuilder = Batch.newBuilder();
        try {
            ScanReport report = ScanReport.parseFrom(stream);
            List<ScanInfo> entriesList = report.getEntries();
            List records = new ArrayList();
            for (ScanInfo entry : entriesList) {
                // Each entry is converted by serializing it and parsing the bytes as a Record, so
                // fields carry over by their numbers on the wire rather than by name. A parse
                // error here also ends in the catch below.
                records.add(Record.parseFrom(entry.toByteArray()));
            }
            // Records, items, meta and type are set in that order. Any parse failure stops before
            // build, so no partial Batch is returned.
            batchBuilder.addAllRecords(records);
            batchBuilder.addAllItems(report.getRecords());
            batchBuilder.setMeta(toTranslationTable(report.getMetadata()));
            // The payload's own version becomes the type, unlike the block-list parser, which
            // fixes it.
            batchBuilder.setType(report.getVersion());
            return batchBuilder.build();
        } catch (n e) {
            throw new DefinitionException("Invalid protocol buffer payload: " + e.getMessage(), e);
        }
    }
}
