package com.lanretro.starmobile.engine.ping;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanretro.starmobile.engine.EngineConfig;
import com.lanretro.starmobile.engine.HttpUrlConnectionWrapper;
import com.lanretro.starmobile.engine.MobileSecurityEngineException;
import com.lanretro.starmobile.engine.PackageScanner;
import com.lanretro.starmobile.engine.PropertyRecord;
import com.lanretro.starmobile.engine.UploadScheduler;
import com.lanretro.starmobile.engine.manifest.InstallScope;
import com.lanretro.starmobile.engine.manifest.Manifest;
import com.lanretro.starmobile.engine.manifest.ManifestBuilder;
import com.lanretro.starmobile.engine.manifest.Version;
import com.lanretro.starmobile.engine.manifest.VersionBuilder;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the ping process for the Android Mobile Security Engine.
 */
public final class PingReporter {

    /**
     * Both values are looked up once and shared by all calls. The version name is retried on later
     * calls while it stays null.
     */
    private static String packageName = null;
    private static String cachedVersionName = null;

    private PingReporter() {

    }

    /**
     * Given a list of property records for a given app, determines how to compose
     * their ping properties for inclusion in logs to send to the server.  Once it
     * composes the log record, it stores it for uploading.
     *
     * @param packageScanner scanner of the scanned package
     * @param updateTime     update time written into the ping
     * @param properties     list of PropertyRecords. Their labels may be set.
     * @param context        the android context for doing IO
     */
    public static void schedulePing(PackageScanner packageScanner, long updateTime, List properties, Context context) {
        InstallScope installType = null;

        // Without ping enabled or a telemetry directory, falls back to the legacy label. That
        // label is set on every record, trusted and required ones included, and may be null.
        if (!EngineConfig.getInstance(context).isPingEnabled() || EngineConfig.getInstance(context).getTelemetryDir() == null) {
            // old AV ping
            String label = PingSerializer.encodeAvPing(packageScanner, updateTime, properties);
            for (Object property : properties) {
                PropertyRecord record = (PropertyRecord) property;
                record.setLabel(label);
            }
            return;
        }

        ManifestBuilder manifestBuilder = Manifest.newBuilder();
        boolean exemptSeen = false;
        // Unlike the legacy path, trusted records are included here (bit 1); only required ones
        // are skipped.
        for (Object property : properties) {
            PropertyRecord record = (PropertyRecord) property;
            if (record.isRequired()) { // required records are not reported in mse ping
                continue;
            }
            exemptSeen |= record.isExempt();

            VersionBuilder versionBuilder = Version.newBuilder();
            versionBuilder.setMajor(record.getId());
            // The minor version is a bit set: exempt 8, flagged 4, noted 2, trusted 1. An
            // exempt, trusted record gives 9.
            int flags = 0;
            if (record.isExempt()) {
                flags |= 8;
            }
            if (record.isFlagged()) {
                flags |= 4;
            }
            if (record.isNoted()) {
                flags |= 2;
            }
            if (record.isTrusted()) {
                flags |= 1; // this is only needed for mse ping
            }
            versionBuilder.setMinor(flags);

            Integer weight = record.getWeight();
            if (weight != null) {
                versionBuilder.setPatch(weight.intValue());
            }
            manifestBuilder.addVersions(versionBuilder);
        }

        if (manifestBuilder.getVersionsCount() <= 0) { // no available records, no ping
            return;
        }

        // determine which hash to send
        byte[] hash = null;

        // get the hash
        try {
            // Any exempt record selects the file hash. Otherwise the manifest hash is used,
            // even when no record is flagged.
            if (exemptSeen) {
                hash = packageScanner.getFileSha2();
            } else {
                hash = packageScanner.getManifestHash();
            }
        } catch (MobileSecurityEngineException ex) {
            DebugMseLogger.getInstance().debug("Failed to get package sha2", ex);
        }

        if (hash != null && hash.length != 32) {
            DebugMseLogger.getInstance().info("Got sha2 of size " + hash.length + " expected 32");
            hash = null;
        }
        // Falls back to 32 zero bytes so a hash field is always written.
        if (hash == null) {
            hash = new byte[32];
            Arrays.fill(hash, (byte) 0x00);
        }

        // The file hash goes in the package name field, the manifest hash in the signature
        // field.
        if (exemptSeen) {
            manifestBuilder.setPackageName(com.google.protobuf.ByteString.copyFrom(hash));
        } else {
            manifestBuilder.setSignature(com.google.protobuf.ByteString.copyFrom(hash));
        }

        try {
            PackageInfo packageInfo = packageScanner.getPackageInfo();
            if (packageInfo != null && packageInfo.packageName != null) {
                String name = packageInfo.packageName;
                manifestBuilder.setLabel(name);
            }
        } catch (MobileSecurityEngineException ex) {
            DebugMseLogger.getInstance().warn("Failed to get package name of scanned app.");
        }

        try {

            // A package that is not installed is NON_INSTALLED; otherwise FLAG_SYSTEM decides between
            // SYSTEM and USER. With no application info, the scope is left unset.
            if (!packageScanner.isInstalled()) {
                installType = InstallScope.NON_INSTALLED;
            } else {
                PackageInfo pi = packageScanner.getPackageInfo();
                if (pi != null && pi.applicationInfo != null) {
                    int flags = pi.applicationInfo.flags;
                    if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        installType = InstallScope.SYSTEM;
                    } else {
                        installType = InstallScope.USER;
                    }
                }
            }
            if (installType != null) {
                manifestBuilder.setScope(installType);
            }
        } catch (MobileSecurityEngineException ex) {
            DebugMseLogger.getInstance().warn("Failed to get install type of scanned app.");
        }

        // The install time is a fixed constant, not read from the package.
        manifestBuilder.setInstallTime(com.lanretro.starmobile.engine.Version.SEQUENCE);
        manifestBuilder.setUpdateTime(updateTime);

        PingBody body = new PingBody();
        body.setDeviceId(EngineConfig.getInstance(context).getDeviceId());
        // Read from the host app's context on first use and kept for later calls.
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        if (packageName != null && cachedVersionName == null) {
            PackageManager pkgManager = context.getPackageManager();
            try {
                PackageInfo pkgInfo = pkgManager.getPackageInfo(packageName, 0);
                if (pkgInfo != null) {
                    cachedVersionName = pkgInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                DebugMseLogger.getInstance().info(ex.getMessage());
            }
        }

        if (packageName != null) {
            body.setPackageName(packageName);
        }
        if (cachedVersionName != null) {
            body.setVersionName(cachedVersionName);
        }
        // The body always carries exactly one manifest.
        body.addEntry(manifestBuilder.build());

        PingPayload payload = new PingPayload(body);
        // The payload is stored before scheduling, so a failure to schedule still leaves it
        // stored.
        PingFileCache.getInstance(context).store(payload);

        try {
            UploadScheduler.getInstance(context).schedule(
                    PingFileCache.getInstance(context), HttpUrlConnectionWrapper.getInstance(context));
        } catch (MalformedURLException ex) {
            DebugMseLogger.getInstance().info("Failed to schedule mse ping uploading: " + ex);
            DebugMseLogger.getInstance().debug("Failed to schedule mse ping uploading: ", ex);
        }
    }

}
