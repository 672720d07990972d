/*
 * Checks that definition payloads survive a round trip. Each test builds messages with the
 * generated builders, serializes them, and reads the bytes back through V4ResponseParser.decode,
 * then compares the result field by field. Two tests splice raw wire bytes by hand: one reaches a
 * field with no setter, the other leaves out a required field. Cut or incomplete payloads must
 * fail with DefinitionException. The last test pins the byte offset at which Manifest writes its
 * scope.
 */
package com.lanretro.starmobile.engine.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.manifest.InstallScope;
import com.lanretro.starmobile.engine.manifest.Manifest;
import com.lanretro.starmobile.engine.model.proto.Translation;
import com.lanretro.starmobile.engine.model.proto.TranslationEntry;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.BatchItem;
import com.lanretro.starmobile.engine.proto.BatchMeta;
import com.lanretro.starmobile.engine.proto.ItemMessage;
import com.lanretro.starmobile.engine.proto.PropertyPairDef;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.proto.Report;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * The definitions payload written by the project's own message builders is read back by the v4
 * decoder the scanner uses.
 */
public class V4ResponseParserTest {

    /**
     * Wraps the bytes in a stream for the parser and casts the result to Batch, which every test
     * here expects for a top-level payload.
     */
    private static Batch decode(byte[] payload) throws Exception {
        return (Batch) new V4ResponseParser().decode(new ByteArrayInputStream(payload));
    }

    /**
     * The id becomes the report's count. Every report built here sets it, because the
     * partial-payload test shows that a report without count makes decoding fail.
     */
    private static Report report(String name, int id) {
        return Report.newBuilder().setName(name).setDescription("test detection").setCount(id).build();
    }

    @Test
    public void decodesRecordRequirementStringTableAndMeta() throws Exception {
        // Property 1 carries a string value and no operator, so the test can check what operator
        // value the decoder reports when none was written.
        PropertyPairDef pair = PropertyPairDef.newBuilder().setPropertyId(1)
                .setStringValue("com.example.bad").build();
        // The payload holds one direct pair and one nested child list with an int32 pair, so both
        // getPairs and getAnyOfList are exercised.
        Record record = Record.newBuilder().setHeader(report("Android.Test", 12345))
                .setPayload(RecordList.newBuilder().addProperty(pair).addChild(RecordList.newBuilder()
                        .addProperty(PropertyPairDef.newBuilder().setPropertyId(2).setInt32Value(7).build())))
                .build();
        BatchItem strings = BatchItem.newBuilder().setName("en")
                .addItem(ItemMessage.newBuilder().setKey("sms").setValue("Sends SMS").build()).build();
        BatchMeta meta = BatchMeta.newBuilder().addEntry(TranslationEntry.newBuilder()
                .setTranslation(Translation.newBuilder().setKey("sms").setValue(3).build())).build();
        byte[] payload = Batch.newBuilder().addRecord(record).addAllItems(Arrays.asList(strings))
                .setMeta(meta).setType(1).build().toByteArray();

        Batch batch = decode(payload);

        assertEquals(1, batch.getType());
        Record read = (Record) batch.getRecordsList().get(0);
        assertEquals("Android.Test", read.getHeader().getName());
        assertEquals(12345, read.getHeader().getCount());
        PropertyPairDef leaf = (PropertyPairDef) read.getPayload().getPairs().get(0);
        assertEquals(1, leaf.getPropertyId());
        assertEquals("com.example.bad", leaf.getStringValue());
        // No operator was set on the pair, yet 1 is expected, so a default operator of 1 is part
        // of what this test checks.
        assertEquals(1, leaf.getOperatorValue());
        // The nested list added with addChild is read back through getAnyOfList, not getPairs.
        RecordList child = (RecordList) read.getPayload().getAnyOfList().get(0);
        assertEquals(7, ((PropertyPairDef) child.getPairs().get(0)).getInt32Value());
        BatchItem table = (BatchItem) batch.getItemsList().get(0);
        assertEquals("en", table.getName());
        assertEquals("Sends SMS", ((ItemMessage) table.getItemsList().get(0)).getValue());
        Translation behaviour = ((TranslationEntry) batch.getMeta().getEntriesList().get(0)).getTranslation();
        assertEquals("sms", behaviour.getKey());
        assertEquals(3, behaviour.getValue());
    }

    @Test
    public void keepsTheTrustedBitOfField7() throws Exception {
        // ReportBuilder has no setter for field 7 (limit), so its tag (7 << 3 = 0x38) and value 1
        // are appended to a built report, as a later field of the same message.
        byte[] built = report("Android.Trusted", 1).toByteArray();
        // copyOf pads with two zero bytes that the next two lines overwrite. Because protobuf
        // parsing merges fields that appear later in the same message, the appended field sits
        // alongside name, description and count.
        byte[] withLimit = Arrays.copyOf(built, built.length + 2);
        withLimit[built.length] = 0x38;
        withLimit[built.length + 1] = 1;
        // Re-parsing is needed so the spliced field ends up in a Report object that can be set as
        // a record header.
        Report trusted = (Report) Report.PARSER.parseFrom(withLimit);
        byte[] payload = Batch.newBuilder().addRecord(Record.newBuilder().setHeader(trusted)
                .setPayload(RecordList.newBuilder()).build()).build().toByteArray();

        Report read = ((Record) decode(payload).getRecordsList().get(0)).getHeader();

        // hasLimit checks that field 7 survives as a present field, not just as a default value.
        assertTrue(read.hasLimit());
        assertEquals(1, read.getLimit());
    }

    @Test
    public void rejectsTruncatedAndIncompletePayloads() throws Exception {
        // One record with a complete report and an empty payload gives a well-formed baseline to
        // cut.
        final byte[] valid = Batch.newBuilder()
                .addRecord(Record.newBuilder().setHeader(report("Android.Test", 5))
                        .setPayload(RecordList.newBuilder()).build()).build().toByteArray();
        // Dropping the last three bytes leaves a length-delimited field shorter than its declared
        // length, so the decode must fail.
        assertThrows(DefinitionException.class, () -> decode(Arrays.copyOf(valid, valid.length - 3)));

        // A record whose report lacks the required count: field 1 {field 1 report, field 2 empty}.
        byte[] partial = Report.newBuilder().setName("x").setDescription("y").buildPartial().toByteArray();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // For a partial report of L bytes, the outer record length is L + 4: two bytes of report
        // tag and length, L bytes of report, and two bytes for the empty field 2. Single-byte
        // lengths hold because L stays below 128 for these short strings.
        payload.write(new byte[] {0x0A, (byte) (partial.length + 4), 0x0A, (byte) partial.length});
        payload.write(partial);
        // Tag 0x12 is field 2 with wire type 2, and length 0 gives an empty payload list.
        payload.write(new byte[] {0x12, 0x00});
        // The bytes are complete at the wire level and only the required count is absent, so this
        // failure comes from a different path than truncation.
        DefinitionException e = assertThrows(DefinitionException.class, () -> decode(payload.toByteArray()));
        // Checking the cause's type, not only the outer exception, separates this case from the
        // truncated one.
        assertTrue(e.getCause() instanceof n);
    }

    @Test
    public void manifestScopeIsWrittenAsField4() throws Exception {
        // The label "com.example.app" is 15 bytes long, which fixes the scope's offset in the
        // serialized bytes.
        Manifest manifest = Manifest.newBuilder().setLabel("com.example.app").setScope(InstallScope.SYSTEM)
                .setInstallTime(2015071301L).build();
        byte[] bytes = manifest.toByteArray();

        // label (tag 0x1A, 15 bytes), then scope: tag 32 (field 4, varint) and SYSTEM = 1.
        assertArrayEquals(new byte[] {0x20, 0x01}, Arrays.copyOfRange(bytes, 17, 19));
        // Parsing the bytes back shows the scope survives the round trip, not just its position.
        Manifest read = (Manifest) Manifest.PARSER.parseFrom(bytes);
        assertEquals(InstallScope.SYSTEM, read.getScope());
    }
}
