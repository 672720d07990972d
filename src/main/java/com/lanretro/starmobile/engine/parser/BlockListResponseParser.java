/*
 * Turns a block-list protobuf payload into a Batch whose type is always the block-list type. Each
 * entry becomes one Record. The Record's header is a Report built from the entry header, and its
 * payload is a RecordList of property pairs. toPropertyPair converts each Metadata into a pair.
 * Groups holding exactly one property are added flat, and every other group becomes a nested child
 * list. An n thrown while parsing is rethrown as a DefinitionException that carries its message
 * and cause.
 */
package com.lanretro.starmobile.engine.parser;

import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.definition.DefinitionFormat;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.model.DefinitionType;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.BatchBuilder;
import com.lanretro.starmobile.engine.model.proto.BlockListEntry;
import com.lanretro.starmobile.engine.model.proto.BlockListResponse;
import com.lanretro.starmobile.engine.model.proto.EntryHeader;
import com.lanretro.starmobile.engine.proto.Metadata;
import com.lanretro.starmobile.engine.model.proto.PropertyGroup;
import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.proto.PropertyPairDef;
import com.lanretro.starmobile.engine.proto.PropertyPairDefBuilder;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.RecordListBuilder;
import com.lanretro.starmobile.engine.proto.Report;

import java.io.InputStream;
import java.util.List;

/**
 * Parses a block list payload into a {@link Batch} object.
 *
 */
public final class BlockListResponseParser implements DefinitionFormat {

    /**
     * The property id is always copied. Each value field is set only when its has*() check is
     * true, so a Metadata with several values set carries all of them, and one with none gives a
     * pair holding just the id.
     */
    private static PropertyPairDef toPropertyPair(Metadata metadata) {
        PropertyPairDefBuilder builder = PropertyPairDef.newBuilder();
        builder.setPropertyId(metadata.getCode());
        if (metadata.hasSize()) {
            builder.setInt32Value(metadata.getSize());
        }
        if (metadata.hasTimestamp()) {
            builder.setInt64Value(metadata.getTimestamp());
        }
        if (metadata.hasLabel()) {
            builder.setStringValue(metadata.getLabel());
        }
        if (metadata.hasPayload()) {
            builder.setBytesValue(metadata.getPayload());
        }
        return builder.build();
    }

    @Override
    public final s decode(InputStream stream) throws DefinitionException {
        BatchBuilder batchBuilder = Batch.newBuilder();
        try {
            // The type is fixed to the block-list type rather than read from the payload.
            batchBuilder.setType(DefinitionType.RESPONSE_BLOCK_LIST.getNumber());
            // The whole payload is parsed first, and entries are then converted in payload order.
            // An empty entry list yields a Batch with only its type set.
            for (BlockListEntry entry : (List<BlockListEntry>) BlockListResponse.parseFrom(stream).getEntriesList()) {
                EntryHeader header = entry.getHeader();
                // The header's type number is stored as the report's count, and its name and
                // description are copied unchanged.
                Report report = Report.newBuilder().setName(header.getName()).setDescription(header.getDescription()).setCount(header.getType()).build();
                RecordListBuilder payloadBuilder = RecordList.newBuilder();
                for (PropertyGroup group : (List<PropertyGroup>) entry.getGroupsList()) {
                    List properties = group.getPropertiesList();
                    // Only a size of exactly one is flattened. Group sizes 1, 3 and 0 give one
                    // direct property, a child with three properties, and an empty child list.
                    if (properties.size() == 1) {
                        payloadBuilder.addProperty(toPropertyPair((Metadata) properties.get(0)));
                    } else {
                        RecordListBuilder nestedBuilder = RecordList.newBuilder();
                        for (Metadata metadata : (List<Metadata>) properties) {
                            nestedBuilder.addProperty(toPropertyPair(metadata));
                        }
                        payloadBuilder.addChild(nestedBuilder);
                    }
                }
                batchBuilder.addRecord(Record.newBuilder().setHeader(report).setPayload(payloadBuilder).build());
            }
            return batchBuilder.build();
        } catch (n e) {
            throw new DefinitionException("Invalid protocol buffer payload: " + e.getMessage(), e);
        }
    }
}
