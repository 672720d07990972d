/*
 * Assembles definition batches for tests from the engine's generated protobuf builders and writes
 * them to disk through MalwareDefinitionFile. Callers build the leaves first: pairs go into
 * requirement builders, requirement builders into threat records, and locale string tables and
 * behaviour entries are built beside them. The three arrays then go to batch, and the resulting
 * Batch goes to write with a sequence number. No state is kept between calls, and every helper
 * returns a fresh message or builder.
 */
package com.lanretro.starmobile.testsupport;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.definition.MalwareDefinitionFile;
import com.lanretro.starmobile.engine.definitions.PackageProperty;
import com.lanretro.starmobile.engine.model.proto.Translation;
import com.lanretro.starmobile.engine.model.proto.TranslationEntry;
import com.lanretro.starmobile.engine.model.proto.TranslationEntryBuilder;
import com.lanretro.starmobile.engine.mud2.MudOperator;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.BatchBuilder;
import com.lanretro.starmobile.engine.proto.BatchItem;
import com.lanretro.starmobile.engine.proto.BatchItemBuilder;
import com.lanretro.starmobile.engine.proto.BatchMeta;
import com.lanretro.starmobile.engine.proto.BatchMetaBuilder;
import com.lanretro.starmobile.engine.proto.Entry;
import com.lanretro.starmobile.engine.proto.ItemMessage;
import com.lanretro.starmobile.engine.proto.PropertyPairDef;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.proto.RecordListBuilder;
import com.lanretro.starmobile.engine.proto.Report;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Builds definitions (malwaredefs.bin) with the engine's own builders and writer.
 * <pre>
 * Batch b = TestDefinitions.batch(
 *     new Record[] {TestDefinitions.threat(7, "Android.Bad", "bad app",
 *         TestDefinitions.requirement(TestDefinitions.pair(PackageProperty.PACKAGE_NAME, "com.bad")))},
 *     new BatchItem[] {TestDefinitions.strings("en", "sms", "Sends SMS")},
 *     new TranslationEntryBuilder[] {TestDefinitions.behavior("sms", 3, "SMS", "android.permission.SEND_SMS")});
 * TestDefinitions.write(dir, b, 100);   // dir/malwaredefs.bin, sequence 100
 * </pre>
 */
public final class TestDefinitions {

    private TestDefinitions() {
    }

    /** Writes dir/malwaredefs.bin (dir is created) holding the batch under the sequence number. */
    public static File write(File dir, Batch batch, long sequence) throws IOException {
        // The result of mkdirs is not checked; it also returns false when the directory already
        // exists, which is the usual case on a second write.
        dir.mkdirs();
        File file = new File(dir, "malwaredefs.bin");
        // The sequence number is handed to MalwareDefinitionFile together with the batch, so the
        // file and the Batch use the same number.
        new MalwareDefinitionFile(batch, sequence).writeTo(file);
        return file;
    }

    /** A definitions Batch of the normal type (1). */
    public static Batch batch(Record[] threats, BatchItem[] stringTables, TranslationEntryBuilder[] behaviors) {
        // A null threats or stringTables array throws NullPointerException from Arrays.asList.
        // Records and string tables keep their array order in the Batch.
        BatchBuilder builder = Batch.newBuilder().addAllRecords(Arrays.asList(threats))
                .addAllItems(Arrays.asList(stringTables));
        // The meta is set only when there is at least one behaviour, so an empty array leaves the
        // Batch with no meta set at all. A null array throws NullPointerException at
        // behaviors.length.
        if (behaviors.length > 0) {
            BatchMetaBuilder meta = BatchMeta.newBuilder();
            for (TranslationEntryBuilder behavior : behaviors) {
                meta.addEntry(behavior);
            }
            builder.setMeta(meta.build());
        }
        return builder.build();
    }

    /** A threat record: id (Report count), name, description and requirement. */
    public static Record threat(int id, String name, String description, RecordListBuilder requirement) {
        // The id travels in the Report's count field, so threat(7, "Android.Bad", ...) gives a
        // record whose header has count 7. The requirement builder, still unbuilt, becomes the
        // payload.
        Report report = Report.newBuilder().setName(name).setDescription(description).setCount(id).build();
        return Record.newBuilder().setHeader(report).setPayload(requirement).build();
    }

    /** A requirement that needs all the pairs (an empty one always matches). */
    public static RecordListBuilder requirement(PropertyPairDef... pairs) {
        // The result is returned as a builder, the form threat passes to setPayload. Pairs keep
        // their argument order.
        RecordListBuilder builder = RecordList.newBuilder();
        for (PropertyPairDef pair : pairs) {
            builder.addProperty(pair);
        }
        return builder;
    }

    /** Property equal to a string (package name, permission, version name, ...). */
    public static PropertyPairDef pair(PackageProperty property, String value) {
        // The wire id is property.getKey(). The value goes in the string slot and no operator is
        // set.
        return PropertyPairDef.newBuilder().setPropertyId(property.getKey()).setStringValue(value).build();
    }

    /** Property equal to bytes (FULL_STRING / PREFIX_STRING dex strings, SHA-256 digests). */
    public static PropertyPairDef pair(PackageProperty property, byte[] value) {
        // ByteString.copyFrom copies the array, so changing it after this call does not change the
        // pair.
        return PropertyPairDef.newBuilder().setPropertyId(property.getKey())
                .setBytesValue(ByteString.copyFrom(value)).build();
    }

    /** Integer property compared with an operator (version code, component counts). */
    public static PropertyPairDef pair(PackageProperty property, MudOperator operator, int value) {
        // Only this overload sets an operator. It is stored as operator.getCode() next to an int32
        // value.
        return PropertyPairDef.newBuilder().setPropertyId(property.getKey()).setOperator(operator.getCode())
                .setInt32Value(value).build();
    }

    /** A string table: locale key ("en", "fr", ...) then id, text, id, text, ... */
    public static BatchItem strings(String locale, String... idsAndTexts) {
        BatchItemBuilder builder = BatchItem.newBuilder().setName(locale);
        // Arguments are read as key, text pairs. For strings("en", "sms", "Sends SMS") the loop
        // runs once with i = 0 and adds one item with key sms. An odd count throws
        // ArrayIndexOutOfBoundsException on idsAndTexts[i + 1] for the last key. With no pairs the
        // table holds only its locale name.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            builder.addItem(ItemMessage.newBuilder().setKey(idsAndTexts[i]).setValue(idsAndTexts[i + 1]).build());
        }
        return builder.build();
    }

    /** A greyware behaviour of category MISC (1) that needs all the permissions (none: always met). */
    public static TranslationEntryBuilder behavior(String id, int severity, String label, String... permissions) {
        // The id becomes the translation key and the severity its value, with the category list
        // fixed to [1]. For example, behavior("sms", 3, "SMS", ...) gives key sms, value 3,
        // categories [1] and label SMS.
        Translation translation = Translation.newBuilder().setKey(id).setValue(severity)
                .addAllCategories(Arrays.asList(1)).setLabel(label).build();
        RecordListBuilder requirement = RecordList.newBuilder();
        for (String permission : permissions) {
            // Each permission becomes an Entry with revision 1 and the permission as its label,
            // added in argument order.
            requirement.addEntry(Entry.newBuilder().setRevision(1).setLabel(permission));
        }
        // The entry is left unbuilt, the form that batch passes to meta.addEntry.
        return TranslationEntry.newBuilder().setTranslation(translation).setRequirement(requirement.build());
    }
}
