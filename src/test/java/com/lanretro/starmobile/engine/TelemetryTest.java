/*
 * Runs scans against a block-list definition for com.example.bad and checks what follows. With
 * pinging off, the result carries an encoded label. With pinging on, pings are cached in
 * PingFileCache and sent by the uploader thread to IncidentServerStub. A detected APK is also
 * staged into a submission folder. Config changes only through live updates made by configure,
 * each with the next sequence number, and every test ends with pinging and upload switched off.
 * received() reads what the stub saved back into envelopes, and the cache helpers compare cached
 * bytes with pings rebuilt by index.
 */
package com.lanretro.starmobile.engine;

import static com.lanretro.starmobile.testsupport.TestDefinitions.pair;
import static com.lanretro.starmobile.testsupport.TestDefinitions.requirement;
import static com.lanretro.starmobile.testsupport.TestDefinitions.threat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;

import com.lanretro.starmobile.engine.common.message.Cache;
import com.lanretro.starmobile.engine.common.message.manifest.ManifestEnvelope;
import com.lanretro.starmobile.engine.definitions.PackageProperty;
import com.lanretro.starmobile.engine.manifest.Manifest;
import com.lanretro.starmobile.engine.model.DefinitionType;
import com.lanretro.starmobile.engine.ping.PingBody;
import com.lanretro.starmobile.engine.ping.PingFileCache;
import com.lanretro.starmobile.engine.ping.PingPayload;
import com.lanretro.starmobile.engine.ping.SubmissionStorage;
import com.lanretro.starmobile.engine.proto.Batch;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.stubs.IncidentServerStub;
import com.lanretro.starmobile.testsupport.TestApk;
import com.lanretro.starmobile.testsupport.TestDefinitions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Telemetry after a scan (legacy ping label, cached pings and their upload to the
 * incident-server stand-in, APK submission staging), from the entry point.
 */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    /** Config live updates need increasing sequence numbers. */
    private long sequence = 0;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private MobileSecurityEngineFactory factory;
    private MobileSecurityScanner scanner;
    private IncidentServerStub server;
    private File inbox;

    @Before
    public void setUp() throws Exception {
        // The engine's singletons keep the first Application they are given (one per process on a
        // device); Robolectric makes a new one per test, so these two start afresh.
        forget(EngineConfig.class);
        forget(SubmissionStorage.class);
        app = RuntimeEnvironment.getApplication();
        factory = MobileSecurityEngineEntryPoint.getEngineFactory(app);
        scanner = factory.createScanner();
        File storage = tmp.newFolder();
        Record[] threats = {threat(7, "Android.Bad", "bad app",
                requirement(pair(PackageProperty.PACKAGE_NAME, "com.example.bad")))};
        TestDefinitions.write(new File(storage, "def/ping"),
                Batch.newBuilder().addAllRecords(Arrays.asList(threats))
                        .setType(DefinitionType.RESPONSE_BLOCK_LIST.getNumber()).build(), 100);
        scanner.initialize(storage);
        inbox = tmp.newFolder();
        // Port 0 is passed to the stub, and configure reads the actual port back through getPort
        // when it builds server_url.
        server = new IncidentServerStub(0, "/incident-mbl/1", inbox);
        // Grants the two permissions and reports a connected Wi-Fi network through Robolectric
        // shadows.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Clears the static field named instance by reflection. The class must declare that field, or
     * getDeclaredField throws NoSuchFieldException.
     */
    private static void forget(Class<?> singleton) throws ReflectiveOperationException {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
        // Leaves pinging and upload switched off after each test.
        configure("star_mobile_ping_enabled=false", "star_mobile_ping_upload_enabled=false");
    }

    /** An "MSE Config" live update with these mse.conf lines, server_url pointing at the stand-in. */
    private void configure(String... lines) {
        try {
            File dir = tmp.newFolder();
            List<String> conf = new ArrayList<>();
            // server_url is always the first line. A server_url passed in lines, as in the 404
            // test, follows it in the file.
            conf.add("server_url=http://127.0.0.1:" + server.getPort() + "/incident-mbl/1");
            conf.addAll(Arrays.asList(lines));
            Files.write(new File(dir, "mse.conf").toPath(), conf);
            LiveUpdatePackage pkg = factory.createLiveUpdatePackage();
            pkg.setProduct("MSE Config");
            // Pre-increment gives 1, 2, 3 and so on, so each config update is newer than the last
            // one.
            pkg.setSequenceNumber(++sequence);
            scanner.onLiveUpdate(pkg, dir);
        } catch (IOException e) {
            // The IOException is rethrown as an AssertionError, so callers need no throws clause
            // and the test fails.
            throw new AssertionError(e);
        }
    }

    private File badApk() throws IOException {
        // Only the package name is needed to match threat 7.
        return TestApk.builder("com.example.bad").dexStrings("Lcom/example/Main;").writeTo(tmp.newFile());
    }

    private List<Map> scan(File apk) {
        Map<Integer, Object> coordinator = new HashMap<>();
        coordinator.put(1, apk.getPath());
        return scanner.malwareScanFile(coordinator);
    }

    private static byte[] digest(String algorithm, File file) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file.toPath()));
    }

    /** Lets the uploader thread run what is due. */
    private static void runUploader() {
        // Looks for the uploader's HandlerThread by name among all live threads. It skips the
        // thread while its looper is null, and otherwise idles the looper so the messages already
        // due there are run.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("mse-4ec3d9f95bf5c4f3fade6c6dac22b921")
                    && ((HandlerThread) thread).getLooper() != null) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
    }

    /** The pings of each request the stand-in stored (zip entries), read back as envelopes. */
    private List<List<ManifestEnvelope>> received() throws IOException {
        List<List<ManifestEnvelope>> requests = new ArrayList<>();
        // File names are sorted, so requests come back in name order.
        for (String name : new TreeSet<>(Arrays.asList(inbox.list()))) {
            List<ManifestEnvelope> pings = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(inbox, name)))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    // parseFrom reads only the current entry, because the zip stream reports end
                    // of input at the end of each entry.
                    assertTrue(entry.getName().matches("starmobile_ping_.*\\.ping"));
                    pings.add((ManifestEnvelope) ManifestEnvelope.PARSER.parseFrom((InputStream) zip));
                }
            }
            requests.add(pings);
        }
        return requests;
    }

    @Test
    public void detectionWithPingOffCarriesLegacyLabel() throws Exception {
        File apk = badApk();
        List<Map> results = scan(apk);
        assertEquals(1, results.size());
        byte[] blob = Base64.getDecoder().decode((String) results.get(0).get(4));
        // type 3 (exempt record: file SHA-256), engine build, definitions version, 1 id: 7, closing 0
        assertEquals(48, blob.length);
        assertEquals(3, blob[0]);
        assertArrayEquals(digest("SHA-256", apk), Arrays.copyOfRange(blob, 1, 33));
        // The tail starts at byte 33, and ByteBuffer reads big-endian by default.
        ByteBuffer tail = ByteBuffer.wrap(blob, 33, 15);
        assertEquals(2015071301, tail.getInt());
        assertEquals(100L, tail.getLong());
        assertEquals(1, tail.get());
        assertEquals(7, tail.get());
        assertEquals(0, tail.get());
        // With pinging off, nothing reaches the stub.
        assertTrue(inbox.list().length == 0);
    }

    @Test
    public void pingOfAScanReachesTheIncidentServer() throws Exception {
        // upload_delay_ms=0 makes the upload due at once, so runUploader sends it.
        configure("star_mobile_ping_enabled=true", "star_mobile_ping_upload_enabled=true", "upload_delay_ms=0");
        File apk = badApk();
        List<Map> results = scan(apk);
        runUploader();

        List<List<ManifestEnvelope>> requests = received();
        assertEquals(1, requests.size());
        assertEquals(1, requests.get(0).size());
        ManifestEnvelope ping = requests.get(0).get(0);
        assertEquals(1, ping.getEntries().size());
        Manifest manifest = ping.getEntries().get(0);
        // For a file scan the ping's package name field holds the file's SHA-256, install time
        // holds the engine build, and update time holds the definitions version.
        assertArrayEquals(digest("SHA-256", apk), manifest.getPackageName().toByteArray());
        assertEquals(2015071301L, manifest.getInstallTime());
        assertEquals(100L, manifest.getUpdateTime());
        // the result carries no legacy label, and the sent ping left the cache
        assertEquals(null, results.get(0).get(4));
        assertEquals(0, PingFileCache.getInstance(app).getFiles().length);
    }

    @Test
    public void detectedApkIsStagedForSubmission() throws Exception {
        File outbox = tmp.newFolder();
        // The collector preferences name the submission folder, and StatFs reports 1 << 20 blocks
        // for each count on that folder.
        app.getSharedPreferences("ncw_collector", 0).edit().putString("apk_submission_dir", outbox.getPath()).commit();
        ShadowStatFs.registerStats(outbox, 1 << 20, 1 << 20, 1 << 20);
        File apk = badApk();
        scan(apk);

        // Files are named by the MD5 as 32 upper-case hex digits. Signum 1 keeps the BigInteger
        // positive, and %032X restores any leading zeros.
        String md5 = String.format("%032X", new java.math.BigInteger(1, digest("MD5", apk)));
        assertEquals(new TreeSet<>(Arrays.asList(md5 + ".data", md5 + ".meta")),
                new TreeSet<>(Arrays.asList(outbox.list())));
        Properties meta = new Properties();
        try (InputStream in = new FileInputStream(new File(outbox, md5 + ".meta"))) {
            meta.load(in);
        }
        assertEquals("com.example.bad", meta.getProperty("package_name"));
        // The length entry is the APK's size in bytes.
        assertEquals(Long.toString(apk.length()), meta.getProperty("length"));
    }

    /** A ping with only a host package name, which tells it apart. */
    private static PingPayload ping(int i) {
        PingBody body = new PingBody();
        body.setPackageName("host" + i);
        return new PingPayload(body);
    }

    /** Stores pings 0..n-1 in the cache, as the scan does. */
    private static void cachePings(Cache cache, int n) {
        // Pings are stored in index order, so ping 0 is the oldest.
        for (int i = 0; i < n; i++) {
            cache.store(ping(i));
        }
    }

    /** Bytes of each cached file. */
    private static List<String> cached(Cache cache) throws IOException {
        List<String> out = new ArrayList<>();
        for (File file : cache.getFiles()) {
            out.add(Arrays.toString(Files.readAllBytes(file.toPath())));
        }
        return out;
    }

    /** Bytes of the given pings. */
    private static List<String> pings(int... ids) {
        List<String> out = new ArrayList<>();
        for (int i : ids) {
            // Uses each ping's definition content, which every cached file must match byte for
            // byte.
            out.add(Arrays.toString(ping(i).getDefinition().getContent().toByteArray()));
        }
        return out;
    }

    @Test
    public void uploadsStayWithinMaxBytesAndDailyQuota() throws Exception {
        // each zip holds at most two pings (each ~30 bytes incl. zip headers ~130); 2 uploads a day
        configure("star_mobile_ping_enabled=true", "star_mobile_ping_upload_enabled=true", "upload_delay_ms=0",
                "max_bytes_per_submit=400", "daily_upload_quota=2");
        Cache cache = PingFileCache.getInstance(app);
        cachePings(cache, 5);
        // Scheduling directly sends the pings already in the cache without any scan.
        UploadScheduler.getInstance(app).schedule(cache, HttpUrlConnectionWrapper.getInstance(app));
        runUploader();

        List<List<ManifestEnvelope>> requests = received();
        // Five pings at two per zip would take three uploads, but the quota of 2 stops after the
        // second.
        assertEquals(2, requests.size());
        for (String name : inbox.list()) {
            // Every stored request stays within max_bytes_per_submit.
            assertTrue(new File(inbox, name).length() <= 400);
        }
        assertEquals(2, requests.get(0).size());
        assertEquals(2, requests.get(1).size());
        // the oldest went first; the fifth waits for tomorrow's quota
        assertEquals(pings(4), cached(cache));
    }

    @Test
    public void cacheKeepsTheNewestPingsAndARefusedUploadKeepsThem() throws Exception {
        configure("star_mobile_ping_enabled=true", "star_mobile_ping_upload_enabled=true", "upload_delay_ms=0",
                "max_cached_file_count=3");
        Cache cache = PingFileCache.getInstance(app);
        cachePings(cache, 5);
        // With max_cached_file_count=3, the two oldest pings, 0 and 1, are dropped.
        assertEquals(pings(2, 3, 4), cached(cache));

        // a server path that answers 404: nothing is removed
        configure("server_url=http://127.0.0.1:" + server.getPort() + "/elsewhere");
        // This update adds a second server_url line, pointing at a path the stub answers with 404.
        UploadScheduler.getInstance(app).schedule(cache, HttpUrlConnectionWrapper.getInstance(app));
        runUploader();
        // After the refused upload all three pings stay cached, and the stub has stored nothing.
        assertEquals(pings(2, 3, 4), cached(cache));
        assertEquals(0, inbox.list().length);
    }
}
