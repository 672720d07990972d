/*
 * Runs the engine end to end inside a Robolectric test. It gets a factory for the test
 * Application, initializes a scanner on a storage directory, and optionally applies a
 * configuration update and definitions. It then scans each listed APK and, when a MUD rule file is
 * given, also asks the MUD detector for a verdict. Every call goes through attempt, which prints
 * the outcome and swallows any failure, so one failed step never stops the later ones.
 */
package com.lanretro.starmobile.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanretro.starmobile.engine.LiveUpdatePackage;
import com.lanretro.starmobile.engine.MobileSecurityEngineException;
import com.lanretro.starmobile.engine.MobileSecurityEngineEntryPoint;
import com.lanretro.starmobile.engine.MobileSecurityEngineFactory;
import com.lanretro.starmobile.engine.MobileSecurityScanner;
import com.lanretro.starmobile.mud.MudDetector;
import com.lanretro.starmobile.mud.MudException;
import com.lanretro.starmobile.mud.MudParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host app's part, with Robolectric as the host. Paths come from system properties:
 * example.storage (a writable directory; a new temporary one by default), example.config (a
 * directory holding mse.conf), example.defs (a directory holding malwaredefs.bin), example.apks
 * (APK paths, comma separated), example.mud (a MUD rule file), example.strict (true for greyware
 * entries) and example.sequence (the live update sequence number; the current time in seconds by
 * default). With example.config it also grants the two permissions and the Wi-Fi network that
 * ping uploads need, and waits for the upload after the scans. Run it with the README's example
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileSecurityEngineFactory factory = MobileSecurityEngineEntryPoint.getEngineFactory(app);
        MobileSecurityScanner scanner = factory.createScanner();
        String storagePath = System.getProperty("example.storage", "");
        // An unset or empty example.storage gives a fresh temporary directory with the mse prefix,
        // so such a run starts with empty storage.
        File storage = storagePath.isEmpty() ? Files.createTempDirectory("mse").toFile() : new File(storagePath);
        // Long.getLong also falls back to the default when the property is not a valid number. The
        // config and definitions updates below share this one value.
        long sequence = Long.getLong("example.sequence", System.currentTimeMillis() / 1000);
        // Initialization comes before the updates and scans below. If it fails, attempt only
        // prints the failure and the later steps still run.
        attempt("initialize", () -> scanner.initialize(storage));

        String config = System.getProperty("example.config", "");
        if (!config.isEmpty()) {
            // Ping uploads need what a host app has: its manifest's two permissions and a
            // connected Wi-Fi network.
            shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
            // From here on, the shadowed ConnectivityManager reports a connected Wi-Fi network as
            // the active one.
            shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                            true, NetworkInfo.State.CONNECTED));
            LiveUpdatePackage pkg = factory.createLiveUpdatePackage();
            pkg.setProduct("MSE Config");
            pkg.setSequenceNumber(sequence);
            // The package is marked with the configuration product name and this run's sequence
            // number before the directory is applied through it.
            attempt("config update", () -> scanner.onLiveUpdate(pkg, new File(config)));
        }
        String defs = System.getProperty("example.defs", "");
        if (!defs.isEmpty()) {
            // The engine names its definitions package once definitions are loaded; before
            // that, the directory is loaded directly.
            List<LiveUpdatePackage> packages = (List<LiveUpdatePackage>) scanner.getProperty(5);
            // An empty list makes the directory load as plain definitions. Otherwise the first
            // listed package gets the run's sequence number, and the directory is applied as its
            // update.
            if (packages.isEmpty()) {
                attempt("load definitions", () -> scanner.loadDefinitions(new File(defs)));
            } else {
                packages.get(0).setSequenceNumber(sequence);
                attempt("definitions update", () -> scanner.onLiveUpdate(packages.get(0), new File(defs)));
            }
        }

        // Greyware (behaviour) entries run in strict mode only.
        scanner.setSetting(1, Boolean.getBoolean("example.strict"));
        String mudFile = System.getProperty("example.mud", "");
        // Without a rule file no detector is created, and the per-APK MUD step below is skipped.
        MudDetector mud = mudFile.isEmpty() ? null : factory.createMud();
        if (mud != null) {
            attempt("load MUD rules", () -> mud.loadDefinitions(new File(mudFile)));
        }
        // An unset property splits into a single empty string, and doubled commas give empty
        // items; both are skipped.
        for (String apk : System.getProperty("example.apks", "").split(",")) {
            if (apk.isEmpty()) {
                continue;
            }
            System.out.println("== " + apk);
            attempt("scan", () -> {
                // Key 1 of the raw coordinator map carries the APK path, which is the scan's only
                // input here.
                Map coordinator = new HashMap();
                coordinator.put(1, apk);
                List<Map> detections = scanner.malwareScanFile(coordinator);
                if (detections.isEmpty()) {
                    System.out.println("no detection");
                }
                for (Map detection : detections) {
                    System.out.println("detection " + detection);
                    // Key 5 of a detection may hold a map whose keys are behaviour names. Each
                    // name is looked up with setting 2 passed as the language argument; a missing
                    // map prints nothing.
                    Map behaviors = (Map) detection.get(5);
                    for (Object behavior : behaviors == null ? List.of() : behaviors.keySet()) {
                        System.out.println("  " + behavior + ": "
                                + scanner.getGreywareDetails((String) scanner.getSetting(2), (String) behavior));
                    }
                }
            });
            if (mud != null) {
                attempt("MUD", () -> {
                    MudParameter parameter = factory.createMudParameter();
                    parameter.set(1, apk);
                    System.out.println("MUD verdict " + mud.detect(parameter));
                });
            }
        }
        if (!config.isEmpty()) {
            // Lets the scheduled upload run: waits up to a minute until no ping is left cached.
            File pings = new File(storage, "telemetry/mse");
            // The loop polls every 500 ms and gives up after 60 seconds, so a ping that never
            // uploads leaves the final count above 0.
            long end = System.currentTimeMillis() + 60_000;
            while (cachedPings(pings) > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(500);
            }
            System.out.println("pings still cached: " + cachedPings(pings));
        }
    }

    private static int cachedPings(File directory) {
        // File.list returns null when the directory is missing or unreadable, and that counts as
        // 0. Only names ending in .ping are counted.
        String[] names = directory.list((dir, name) -> name.endsWith(".ping"));
        return names == null ? 0 : names.length;
    }

    /**
     * Lets a lambda throw checked exceptions, so each step can call engine and file methods
     * directly.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs one step and prints its error as the engine reports it. */
    private static void attempt(String what, Step step) {
        // Engine and MUD exceptions print their error code; any other exception prints its
        // toString. Nothing is rethrown.
        try {
            step.run();
            System.out.println(what + ": done");
        } catch (MobileSecurityEngineException e) {
            System.out.println(what + " failed, code " + e.getErrorCode() + ": " + e.getMessage());
        } catch (MudException e) {
            System.out.println(what + " failed, code " + e.getErrorCode() + ": " + e.getMessage());
        } catch (Exception e) {
            System.out.println(what + " failed: " + e);
        }
    }
}
