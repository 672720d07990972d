/*
 * Exercises definition handling on a scanner made by the engine factory. Fixtures from defs() are
 * written into temporary folders and loaded through initialize, loadDefinitions or onLiveUpdate.
 * The tests then read back sequence numbers, languages, settings, greyware details and behaviour
 * lists through the scanner's numeric property and setting keys. setUp builds a new factory and
 * scanner for every test, and the app-private backup folder left by a successful load is checked
 * directly. The last tests call the requirement parser and the version and name helpers without
 * any scanner.
 */
package com.lanretro.starmobile.engine;

import static com.lanretro.starmobile.testsupport.TestDefinitions.batch;
import static com.lanretro.starmobile.testsupport.TestDefinitions.behavior;
import static com.lanretro.starmobile.testsupport.TestDefinitions.pair;
import static com.lanretro.starmobile.testsupport.TestDefinitions.requirement;
import static com.lanretro.starmobile.testsupport.TestDefinitions.strings;
import static com.lanretro.starmobile.testsupport.TestDefinitions.threat;
import static com.lanretro.starmobile.testsupport.TestDefinitions.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanretro.starmobile.engine.mud2.MudOperator;
import com.lanretro.starmobile.engine.definitions.NameNormalizer;
import com.lanretro.starmobile.engine.definitions.PackageProperty;
import com.lanretro.starmobile.engine.model.DefinitionType;
import com.lanretro.starmobile.engine.model.proto.TranslationEntryBuilder;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.BatchItem;
import com.lanretro.starmobile.engine.proto.Entry;
import com.lanretro.starmobile.engine.proto.EntryBuilder;
import com.lanretro.starmobile.engine.proto.PropertyPairDef;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.rules.FlagSet;
import com.lanretro.starmobile.engine.rules.Rule;
import com.lanretro.starmobile.engine.rules.RuleContext;
import com.lanretro.starmobile.engine.rules.Scored;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Definitions are loaded, staged and live-updated through the scanner; greyware details
 * and behaviours come from them. Fixtures are written with the engine's own writer.
 */
@RunWith(RobolectricTestRunner.class)
public class DefinitionsTest {
    @org.junit.Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MobileSecurityEngineFactory factory;
    private MobileSecurityScanner scanner;

    @Before
    public void setUp() {
        factory = MobileSecurityEngineEntryPoint.getEngineFactory(RuntimeEnvironment.getApplication());
        scanner = factory.createScanner();
    }

    /**
     * Holds one threat (id 7, matching package name com.bad), English and French strings for the
     * behaviour key sms, and a behaviour entry giving sms the values 3 and SMS plus the SEND_SMS
     * permission. The greyware and refineBehaviors tests depend on these exact values.
     */
    private static Batch defs() {
        return batch(new Record[] {threat(7, "Android.Bad", "bad app",
                        requirement(pair(PackageProperty.PACKAGE_NAME, "com.bad")))},
                new BatchItem[] {strings("en", "sms", "Sends SMS"), strings("fr", "sms", "Envoie des SMS")},
                new TranslationEntryBuilder[] {behavior("sms", 3, "SMS", "android.permission.SEND_SMS")});
    }

    /**
     * Writes the definitions into storage/def/<slot> with the given sequence number. The tests use
     * the slot names ping and pong.
     */
    private File storageWith(String slot, long sequence) throws IOException {
        File storage = tmp.newFolder();
        write(new File(storage, "def/" + slot), defs(), sequence);
        return storage;
    }

    /**
     * Fails unless the call throws MobileSecurityEngineException, then returns its error code, so
     * a wrong exception type fails the test instead of being compared.
     */
    private static int code(ThrowingRunnable call) {
        return assertThrows(MobileSecurityEngineException.class, call).getErrorCode();
    }

    @Test
    public void initializeFallsBackToPong() throws IOException {
        // Only the pong slot exists, so reading 100 through property 3 shows that initialize
        // loaded it. initialize also created a telemetry folder inside storage.
        File storage = storageWith("pong", 100);
        scanner.initialize(storage);
        assertEquals(100L, scanner.getProperty(3));
        assertTrue(new File(storage, "telemetry").isDirectory());

        File empty = tmp.newFolder();
        // An empty but existing folder gives code 4, and a folder that does not exist gives 5.
        // Each case uses a new scanner, so the load above plays no part.
        assertEquals(4, code(() -> factory.createScanner().initialize(empty)));
        assertEquals(5, code(() -> factory.createScanner().initialize(new File(empty, "missing"))));
    }

    @Test
    public void loadDefinitionsRestoresBackupOnFailure() throws IOException {
        File good = tmp.newFolder();
        write(good, defs(), 200);
        // Loading a folder whose file sits at its root sets sequence 200 for slot 0. It also
        // copies malwaredefs.bin into defdir0 of the app's backup folder.
        scanner.loadDefinitions(good);
        assertEquals(200L, scanner.getDefinitionSequenceNumber(0));
        File backup = RuntimeEnvironment.getApplication().getDir("sucessfully_loaded_def", Context.MODE_PRIVATE);
        assertTrue(new File(backup, "defdir0/malwaredefs.bin").isFile());

        File bad = tmp.newFolder();
        // A malwaredefs.bin holding plain text fails with code 4, yet property 3 still reports
        // 200, so the earlier definitions remain in force.
        Files.write(new File(bad, "malwaredefs.bin").toPath(), "not definitions".getBytes(StandardCharsets.US_ASCII));
        assertEquals(4, code(() -> scanner.loadDefinitions(bad)));
        assertEquals(200L, scanner.getProperty(3));
    }

    @Test
    public void liveUpdateTakesOnlyNewerDefinitionsAndConfig() throws IOException {
        scanner.initialize(storageWith("ping", 100));
        // Property 5 lists the live-update packages. Index 0 is the definitions package and index
        // 1 is the config package, as the config step below assumes.
        List<LiveUpdatePackage> packages = (List<LiveUpdatePackage>) scanner.getProperty(5);
        LiveUpdatePackage definitions = packages.get(0);
        File update = tmp.newFolder();
        write(update, defs(), 101);
        // Both the written files and the package carry 101, one above the loaded 100, so this
        // update is accepted.
        definitions.setSequenceNumber(101);
        scanner.onLiveUpdate(definitions, update);
        assertEquals(101L, scanner.getProperty(3));
        // Sending the same update again with 101 is not newer than what is loaded, so it is
        // refused with code 4.
        assertEquals(4, code(() -> scanner.onLiveUpdate(definitions, update)));

        File conf = tmp.newFolder();
        Files.write(new File(conf, "mse.conf").toPath(), "daily_upload_quota=5\n".getBytes(StandardCharsets.ISO_8859_1));
        LiveUpdatePackage config = factory.createLiveUpdatePackage();
        config.setProduct("MSE Config");
        // One more than the current config sequence makes this update newer. Afterwards the listed
        // config package reports that number.
        config.setSequenceNumber(packages.get(1).getSequenceNumber() + 1);
        scanner.onLiveUpdate(config, conf);
        assertEquals(config.getSequenceNumber(),
                ((List<LiveUpdatePackage>) scanner.getProperty(5)).get(1).getSequenceNumber());
    }

    @Test
    public void propertiesAndSettings() throws IOException {
        // Before initialize there is no definitions version and the package list is empty, not
        // null.
        assertNull(scanner.getProperty(3));
        assertTrue(((List) scanner.getProperty(5)).isEmpty());
        scanner.initialize(storageWith("ping", 100));
        assertEquals("3.1.0.11", scanner.getProperty(1));
        assertEquals(2015071301, scanner.getProperty(2));
        assertEquals(100L, scanner.getProperty(3));
        // Languages come from the definitions' strings and are compared as sets, so their order
        // does not matter.
        assertEquals(new HashSet<>(Arrays.asList("en", "fr")), new HashSet<>((List) scanner.getProperty(4)));
        // An unknown property key returns null instead of throwing.
        assertNull(scanner.getProperty(32767));
        assertEquals(100L, scanner.getDefinitionSequenceNumber(0));

        assertEquals("en", scanner.getSetting(2));
        // Setting 2 is stored in lower case, so FR reads back as fr.
        scanner.setSetting(2, "FR");
        assertEquals("fr", scanner.getSetting(2));
        scanner.setSetting(1, true);
        assertEquals(true, scanner.getSetting(1));
        // Setting key 3 with a string and reading key 7 both throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> scanner.setSetting(3, "yes"));
        assertThrows(IllegalArgumentException.class, () -> scanner.getSetting(7));
    }

    @Test
    public void greywareDetailsAreLocalised() throws IOException {
        // Before any definitions are loaded the details map is empty rather than null.
        assertTrue(scanner.getGreywareDetails("en", "sms").isEmpty());
        scanner.initialize(storageWith("ping", 100));
        // fr_CA has no strings of its own and resolves to the French text, while de below falls
        // back to English. Keys 1 and 4 come from the behaviour entry (3 and SMS), and key 3 is 1.
        Map details = scanner.getGreywareDetails("fr_CA", "sms");
        assertEquals(3, details.get(1));
        assertEquals("Envoie des SMS", details.get(2));
        assertEquals(1, details.get(3));
        assertEquals("SMS", details.get(4));
        assertEquals("Sends SMS", scanner.getGreywareDetails("de", "sms").get(2));
    }

    @Test
    public void refineBehaviorsKeepsDefinedBehaviours() throws IOException {
        // With no definitions loaded, refineBehaviors throws instead of returning its input.
        assertThrows(IllegalArgumentException.class, () -> scanner.refineBehaviors(Arrays.asList("sms")));
        scanner.initialize(storageWith("ping", 100));
        // The unknown x is dropped and the duplicate sms collapses into one entry.
        assertEquals(Arrays.asList("sms"), scanner.refineBehaviors(Arrays.asList("x", "sms", "sms")));
    }

    @Test
    public void loadingRules() throws IOException {
        // Exclusions (threat type 0) must come first in their file.
        File dir = tmp.newFolder();
        // Here the type-0 record comes second, which breaks the ordering rule, so the whole load
        // fails with code 4.
        write(dir, batch(new Record[] {threat(7, "A", "a", requirement()), threat(0, "E", "ignore", requirement())},
                new BatchItem[0], new TranslationEntryBuilder[0]), 1);
        assertEquals(4, code(() -> scanner.loadDefinitions(dir)));
        // Exact properties take no ordering operator.
        PropertyPairDef ordered = PropertyPairDef.newBuilder()
                .setPropertyId(PackageProperty.PERMISSION.getKey())
                .setStringValue("android.permission.SEND_SMS")
                .setOperator(MudOperator.GREATER_THAN.getCode()).build();
        // The same folder is rewritten with a greater-than operator on the permission property,
        // and that load is rejected with code 4 as well.
        write(dir, batch(new Record[] {threat(7, "A", "a", requirement(ordered))},
                new BatchItem[0], new TranslationEntryBuilder[0]), 1);
        assertEquals(4, code(() -> scanner.loadDefinitions(dir)));
        // With a response block list loaded beside, its sequence is the definitions version.
        File normal = tmp.newFolder();
        File blockList = tmp.newFolder();
        write(normal, defs(), 100);
        // This batch sets only the block-list type and holds no records.
        write(blockList, Batch.newBuilder().setType(DefinitionType.RESPONSE_BLOCK_LIST.getNumber()).build(), 205);
        scanner.loadDefinitions(Arrays.asList(normal, blockList));
        // Property 3 reports the block list's 205 while slot 0 keeps the normal definitions' 100,
        // so the two numbers can differ.
        assertEquals(205L, scanner.getProperty(3));
        assertEquals(100L, scanner.getDefinitionSequenceNumber(0));
    }

    @Test
    public void requirementTreeNeedsRootAndOneOfAnyOfChild() {
        // Root entry A has a child list of B and C. A match needs the root plus at least one of
        // the child's entries.
        RecordList tree = RecordList.newBuilder().addEntry(permission("A"))
                .addChild(RecordList.newBuilder().addEntry(permission("B")).addEntry(permission("C"))).build();
        // The same matcher is passed to parse and to matches, because its flagCount sizes the flag
        // set that the rule reads.
        PermissionMatcher permissionMatcher = new PermissionMatcher();
        Rule rule = RequirementParser.parse(tree, permissionMatcher);
        // A with C matches, A alone lacks a child entry, and B with C lacks the root.
        assertTrue(matches(rule, permissionMatcher, "A", "C"));
        assertFalse(matches(rule, permissionMatcher, "A"));
        assertFalse(matches(rule, permissionMatcher, "B", "C"));
    }

    @Test
    public void versionAndNamePatterns() {
        // 1.10 is above 1.9, so version parts are compared as numbers, not as text.
        assertTrue(VersionRequirement.create(MudOperator.GREATER_THAN, "1.9").matches(new VersionToCheck("1.10")));
        // 2 equals 2.0.0, so missing trailing parts count as zero.
        assertTrue(VersionRequirement.create(MudOperator.EQUAL, "2").matches(new VersionToCheck("2.0.0")));
        // A non-numeric version yields no requirement at all.
        assertNull(VersionRequirement.create(MudOperator.LESS_THAN, "beta"));
        // In the normalized pattern * acts as a wildcard and the dots match only a literal dot,
        // which is why comXbad fails.
        assertTrue(Pattern.matches(NameNormalizer.normalize("com.bad.*"), "com.bad.app"));
        assertFalse(Pattern.matches(NameNormalizer.normalize("com.bad.*"), "comXbad.app"));
        assertNull(NameNormalizer.normalize("1.2.3"));
    }

    private static EntryBuilder permission(String name) {
        return Entry.newBuilder().setRevision(1).setLabel(name);
    }

    /**
     * Marks the given permissions in a new flag set, then evaluates the rule with a context whose
     * accepts answers from those flags by each Scored's flag id. getResult always returns null and
     * setResult ignores its value.
     */
    private static boolean matches(Rule rule, PermissionMatcher permissionMatcher, String... permissions) {
        FlagSet flags = new FlagSet(permissionMatcher.flagCount);
        permissionMatcher.checkPermissions(Arrays.asList(permissions), flags);
        return rule.matches(new RuleContext() {
            public Integer getResult() {
                return null;
            }

            public void setResult(Integer result) {
            }

            public boolean accepts(Scored scored) {
                return flags.get(scored.getFlagId());
            }
        });
    }
}
