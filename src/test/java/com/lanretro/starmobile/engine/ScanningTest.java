/*
 * Scans APK files assembled with TestApk through malwareScanFile and compares the detections as
 * short "name/id/flags" strings. setUp loads a response block list with three threats: package
 * name plus permission, an exact dex string, and more than one receiver. Later tests add a
 * greyware record with a behaviour and check the built-in detections for altered zip headers and
 * for files that are not zips. Others build MseScanState holders that a scan can borrow through
 * the coordinator map.
 */
package com.lanretro.starmobile.engine;

import static com.lanretro.starmobile.testsupport.TestDefinitions.behavior;
import static com.lanretro.starmobile.testsupport.TestDefinitions.pair;
import static com.lanretro.starmobile.testsupport.TestDefinitions.requirement;
import static com.lanretro.starmobile.testsupport.TestDefinitions.strings;
import static com.lanretro.starmobile.testsupport.TestDefinitions.threat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.mud2.MudOperator;
import com.lanretro.starmobile.engine.definitions.PackageProperty;
import com.lanretro.starmobile.engine.model.DefinitionType;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.BatchMeta;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.Report;
import com.lanretro.starmobile.testsupport.TestApk;
import com.lanretro.starmobile.testsupport.TestDefinitions;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Covers malwareScanFile on APK files built by the test, and createScanState, from the entry point.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningTest {
    /** A self-signed EC certificate (DER), used as a META-INF signature block. */
    private static final byte[] CERT = Base64.getDecoder().decode("MIIBMTCB2KADAgECAgkA9Cf2pKb3szQwCgYIKoZIzj0EAwIw"
            + "DDEKMAgGA1UEAxMBdDAgFw0yNjEyMTUxNTUyMTlaGA8yMTI2MTEyMTE1NTIxOVowDDEKMAgGA1UEAxMBdDBZMBMGByqGSM49AgEG"
            + "CCqGSM49AwEHA0IABCx99TTn5QH7x40l0WMMBMkO9RHqS3y/GD+LuAR9uEyXANnJE47s1p8vX0me2ZtZCzmdfYim/yYDYAksoqOi"
            + "uO6jITAfMB0GA1UdDgQWBBSdd27pY/hegdt6cAtuNwQt/MhNGjAKBggqhkjOPQQDAgNIADBFAiEAgn1hDBWxNAiexb+3+DVpw9NL"
            + "Mrg0L6XixGgWVCnUMB0CIDVihgozwbOVlA12VNv0AQCenyf6h/XfOmlcRWknX1+X");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MobileSecurityEngineFactory factory;
    private MobileSecurityScanner scanner;

    @Before
    public void setUp() throws IOException {
        factory = MobileSecurityEngineEntryPoint.getEngineFactory(RuntimeEnvironment.getApplication());
        scanner = factory.createScanner();
        // Response block-list records apply to APK files as well as installed packages.
        File storage = tmp.newFolder();
        Record[] threats = {
                threat(7, "Android.Bad", "bad app", requirement(pair(PackageProperty.PACKAGE_NAME, "com.example.bad"),
                        pair(PackageProperty.PERMISSION, "android.permission.SEND_SMS"))),
                threat(8, "Android.DexBad", "bad code", requirement(pair(PackageProperty.FULL_STRING,
                        "Lcom/evil/Payload;".getBytes(StandardCharsets.US_ASCII)))),
                threat(9, "Android.Receivers", "listens", requirement(pair(PackageProperty.RECEIVER_COUNT,
                        MudOperator.GREATER_THAN, 1)))};
        // The block list is written to def/ping with sequence 100 before initialize, so every test
        // starts with these three rules.
        TestDefinitions.write(new File(storage, "def/ping"),
                Batch.newBuilder().addAllRecords(Arrays.asList(threats))
                        .setType(DefinitionType.RESPONSE_BLOCK_LIST.getNumber()).build(), 100);
        scanner.initialize(storage);
    }

    private File write(TestApk apk) throws IOException {
        return apk.writeTo(tmp.newFile());
    }

    /**
     * Key 1 carries the file path. Extra arguments are read as key/value pairs, so an odd count
     * ends in an index error and a non-Integer key in a ClassCastException.
     */
    private List<Map> scan(File file, Object... more) {
        Map<Integer, Object> coordinator = new HashMap<>();
        coordinator.put(1, file.getPath());
        for (int i = 0; i < more.length; i += 2) {
            coordinator.put((Integer) more[i], more[i + 1]);
        }
        return scanner.malwareScanFile(coordinator);
    }

    /** "name/id/flags" of each detection. */
    private static List<String> detections(List<Map> results) {
        List<String> out = new ArrayList<>();
        for (Map r : results) {
            // The output follows the order of the result list, so comparisons also check the order
            // of detections.
            out.add(r.get(2) + "/" + r.get(1) + "/" + r.get(8));
        }
        return out;
    }

    /**
     * Its dex string Lcom/evil/Payload;X contains the threat-8 string only as a prefix, and it
     * declares no receivers. Scanning it alone therefore gives no detection.
     */
    private static TestApk clean() {
        return TestApk.builder("com.example.good").usesPermission("android.permission.INTERNET")
                .activity(".Main", "android.intent.action.MAIN").dexStrings("Lcom/example/Main;", "Lcom/evil/Payload;X");
    }

    @Test
    public void scanReportsDefinitionMatches() throws IOException {
        // The package name plus SEND_SMS fires threat 7 with flags 8.
        assertEquals(Arrays.asList("Android.Bad/7/8"), detections(scan(write(TestApk.builder("com.example.bad")
                .usesPermission("android.permission.SEND_SMS").dexStrings("Lcom/example/Main;")))));
        // the package name alone is not enough
        assertTrue(scan(write(TestApk.builder("com.example.bad").dexStrings("Lcom/example/Main;"))).isEmpty());
        // Two receivers exceed the greater-than-1 rule, and adding the exact dex string fires
        // threat 8. The two hits are listed 8 first, then 9.
        assertEquals(Arrays.asList("Android.DexBad/8/8", "Android.Receivers/9/8"), detections(scan(write(clean()
                .receiver(".A").receiver(".B", "android.intent.action.BOOT_COMPLETED").dexStrings("Lcom/evil/Payload;")))));
        assertTrue(scan(write(clean())).isEmpty());
    }

    @Test
    public void greywareEntriesRunInStrictMode() throws IOException {
        // a block-list record whose Report carries behaviour "sms" (field 4: a BlockList of ids)
        Record plain = threat(11, "Android.Grey", "grey app", requirement(pair(PackageProperty.PACKAGE_NAME, "com.example.bad")));
        // The extra encoded bytes are appended to the plain record's header, and the result is
        // parsed again. Parsing concatenated message bytes merges the added field into the same
        // Report.
        byte[] header = plain.getHeader().toByteArray();
        byte[] behaviours = {0x22, 5, 0x0A, 3, 's', 'm', 's'};
        byte[] withBehaviours = Arrays.copyOf(header, header.length + behaviours.length);
        System.arraycopy(behaviours, 0, withBehaviours, header.length, behaviours.length);
        Record grey = Record.newBuilder().setHeader((Report) Report.PARSER.parseFrom(withBehaviours))
                .setPayload(requirement(pair(PackageProperty.PACKAGE_NAME, "com.example.bad"))).build();
        File dir = tmp.newFolder();
        TestDefinitions.write(dir, Batch.newBuilder().addAllRecords(Arrays.asList(grey))
                .addAllItems(Arrays.asList(strings("en", "sms", "Sends SMS")))
                .setMeta(BatchMeta.newBuilder().addEntry(behavior("sms", 3, "SMS", "android.permission.SEND_SMS")).build())
                .setType(DefinitionType.RESPONSE_BLOCK_LIST.getNumber()).build(), 300);
        scanner.loadDefinitions(dir);
        File apk = write(TestApk.builder("com.example.bad").usesPermission("android.permission.SEND_SMS"));
        // With setting 1 off, the greyware hit is not reported.
        assertTrue(scan(apk).isEmpty());

        // With setting 1 on, the record is reported with flags 4 instead of the 8 seen for
        // ordinary threats.
        scanner.setSetting(1, true);
        List<Map> results = scan(apk);
        assertEquals(Arrays.asList("Android.Grey/11/4"), detections(results));
        // Result key 5 maps each behaviour key to a details map that uses the same keys as
        // getGreywareDetails.
        Map details = (Map) ((Map) results.get(0).get(5)).get("sms");
        assertEquals(Arrays.asList(3, "Sends SMS", 1, "SMS"), Arrays.asList(details.get(1), details.get(2), details.get(3), details.get(4)));
        // without the behaviour's permission the hit is dropped
        assertTrue(scan(write(TestApk.builder("com.example.bad"))).isEmpty());
    }

    @Test
    public void masterKeyChecks() throws IOException {
        // This classes.dex differs from the one clean() builds, so the archive holds two different
        // entries with the same name. That yields the built-in detection with id -59214 and flags
        // 10.
        byte[] dex = TestApk.dexBytes("Lcom/example/Main;");
        assertEquals(Arrays.asList("Android.Masterkey/-59214/10"),
                detections(scan(write(clean().file("classes.dex", dex)))));
        // a duplicate with the same content is harmless
        File same = write(TestApk.builder("com.example.good").file("classes.dex", dex).file("classes.dex", dex));
        assertTrue(scan(same).isEmpty());

        // local header disagreeing with the central directory: name length (9950697), signed extra length (9695860)
        File apk = write(clean().file("assets/a", new byte[] {1}));
        byte[] zip = Files.readAllBytes(apk.toPath());
        // A zip local file header has 30 fixed bytes followed by the name. The first occurrence of
        // the name is in the local header, since the central directory comes after the data, so
        // the header starts 30 bytes before it.
        int local = indexOf(zip, "assets/a".getBytes(StandardCharsets.US_ASCII)) - 30;
        // Offset 26 is the low byte of the little-endian name length. Setting it to 7 makes it one
        // short of the 8-byte assets/a, while the central directory still says 8.
        zip[local + 26] = 7;
        Files.write(apk.toPath(), zip);
        assertEquals(Arrays.asList("Android.Masterkey.C/-59212/10"), detections(scan(apk)));
        // The name length goes back to 8. Offset 28 holds the extra-field length, and 0xFD 0xFF
        // reads as 0xFFFD, which is -3 as a signed 16-bit value.
        zip[local + 26] = 8;
        zip[local + 28] = (byte) 0xFD;
        zip[local + 29] = (byte) 0xFF;
        Files.write(apk.toPath(), zip);
        assertEquals(Arrays.asList("Android.Masterkey.B/-59213/10"), detections(scan(apk)));
    }

    /**
     * Returns the first offset at which part occurs. There is no not-found result, so part must be
     * present in data.
     */
    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; ; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part)) {
                return i;
            }
        }
    }

    @Test
    public void scanStateAnswersAndIsShared() throws Exception {
        // A one-line signature file placed beside the certificate block. Its SHA-256 is expected
        // under holder key 5.
        byte[] sf = "Signature-Version: 1.0\r\n".getBytes(StandardCharsets.US_ASCII);
        File apk = write(TestApk.builder("com.example.bad").usesPermission("android.permission.SEND_SMS")
                .file("META-INF/CERT.SF", sf).file("META-INF/CERT.RSA", CERT));
        Map<Integer, Object> baseline = new HashMap<>();
        baseline.put(1, apk.getPath());
        // The holder is built from a state whose key 1 is the APK path, and keys 3, 4, 5 and 7 are
        // then read from the file.
        MseScanState holder = factory.createScanState(state(baseline), 0);

        assertEquals("com.example.bad", ((PackageInfo) holder.get(3)).packageName);
        // Key 4 lists public keys as encoded bytes. The expected key is recomputed from CERT with
        // the platform's X.509 certificate factory.
        byte[] key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(CERT))
                .getPublicKey().getEncoded();
        assertArrayEquals(key, (byte[]) ((List) holder.get(4)).get(0));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(sf), (byte[]) ((List) holder.get(5)).get(0));
        assertEquals(true, holder.get(7));

        // a scan borrows the holder through a caller-side state whose key 0 is the holder
        Map<Integer, Object> shared = new HashMap<>();
        shared.put(0, holder);
        // Coordinator key 3 takes the caller-side state, and the scan still gives the single
        // detection it gives by path.
        assertEquals(Arrays.asList("Android.Bad/7/8"), detections(scan(apk, 3, state(shared))));
        // Each holder is released after its scan, before the next holder is created.
        holder.cleanResource();
        // certificates handed to a fresh holder: the scan runs without a forged-chain answer
        MseScanState given = factory.createScanState(state(baseline), 0);
        // Key 4 is filled by the caller before the scan, and the detection stays the same.
        given.set(4, Arrays.asList(key));
        shared.put(0, given);
        assertEquals(Arrays.asList("Android.Bad/7/8"), detections(scan(apk, 3, state(shared))));
        given.cleanResource();
        // without resources.arsc the APK gives no PackageInfo
        baseline.put(1, write(TestApk.builder("com.example.bad").withoutResources()).getPath());
        // The holder's key 3 is null; creating the state does not throw.
        assertEquals(null, factory.createScanState(state(baseline), 0).get(3));
    }

    /**
     * A state backed by the given map: isOwner is always true and cleanResource does nothing, so
     * the map's contents stay with the test.
     */
    private static MseScanState state(Map<Integer, Object> values) {
        return new MseScanState() {
            public Object get(int property) {
                return values.get(property);
            }

            public void set(int property, Object value) {
                values.put(property, value);
            }

            public boolean isOwner(int property) {
                return true;
            }

            public Set entrySet() {
                return values.entrySet();
            }

            public void cleanResource() {
            }
        };
    }

    @Test
    public void filesThatAreNotApks() throws IOException {
        File text = tmp.newFile();
        Files.write(text.toPath(), "just text".getBytes(StandardCharsets.US_ASCII));
        // a definition on the manifest cannot be checked (code 5) and nothing else matches
        assertEquals(5, assertThrows(MobileSecurityEngineException.class, () -> scan(text)).getErrorCode());
        // the EICAR anti-virus test file is the built-in detection for files that are not zips
        Files.write(text.toPath(), ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        // Rewriting the same file turns the failing scan into one detection with id -59201 and
        // flags 8.
        assertEquals(Arrays.asList("EICAR-Test-File/-59201/8"), detections(scan(text)));

        // a broken binary manifest fails the receiver count (code 2) and nothing else matches
        File broken = tmp.newFile();
        // A manifest of 64 zero bytes beside a valid dex whose string is not threat 8's.
        Files.write(broken.toPath(), TestApk.zip(Arrays.asList(new Object[] {"AndroidManifest.xml", new byte[64]},
                new Object[] {"classes.dex", TestApk.dexBytes("La;")})));
        // The failure surfaces as an exception with code 2 rather than as an empty result.
        assertEquals(2, assertThrows(MobileSecurityEngineException.class, () -> scan(broken)).getErrorCode());
    }
}
