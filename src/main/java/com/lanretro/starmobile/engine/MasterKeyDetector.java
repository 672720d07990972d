/*
 * Scans an APK archive for two kinds of detection and appends exempt, noted PropertyRecord objects
 * to the caller's list. It looks for same-named entries whose content differs, and for error
 * states that the archive object recorded, which are reported only when the manifest and resources
 * signatures verify. scan first requires a manifest. It then walks the entries until one duplicate
 * check reports, and afterwards always runs the master key check. Only if neither check added a
 * record and the scanner flags a fake id does it add a trusted record. An IOException while
 * reading entries becomes MobileSecurityEngineException with code 2.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.support.ApkCertificates;
import com.lanretro.starmobile.engine.support.ApkVerifier;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * Appends {@link PropertyRecord} if a master key vulnerability detected.
 *
 */
public final class MasterKeyDetector {
    
    /**
     * Entries whose signatures must verify before the archive's recorded errors are reported by
     * checkMasterKeys.
     */
    private static final String[] requiredEntries = {"AndroidManifest.xml", "resources.arsc"};

    /**
     * Every detection here is marked exempt and noted. Only the trusted state differs per
     * caller.
     */
    private static PropertyRecord createDetection(int propertyId, String name, 
            String category, boolean isTrusted) {
        PropertyRecord detection = new PropertyRecord(propertyId, name, category);
        detection.markExempt();
        detection.markNoted();
        detection.setTrusted(isTrusted);
        return detection;
    }

    /**
     * Scans for master key vulnerabilities and appends {@link PropertyRecord} to the detections
     * {@link List}.
     */
    public static void scan(PackageScanner scanner, List detections) {
        ArchiveFile apk = scanner.getApk();
        // When ApkVerifier.hasManifest returns false, scan returns at once and the list is left
        // unchanged.
        if (!ApkVerifier.hasManifest(apk)) {
            return;
        }
        try {
            boolean detectionDone = false;
            // The loop ends at the first entry whose duplicates mismatch, so a scan adds at most
            // one Android.Masterkey record.
            for (Enumeration i = apk.entries(); i.hasMoreElements() && !detectionDone;) {
                detectionDone = checkDuplicateEntries(apk, (ArchiveEntry)i.nextElement(), detections);
            }
            // The master key check always runs, even after a duplicate entry detection.
            detectionDone |= checkMasterKeys(apk, detections);
            // A fake id alone yields this record. If a duplicate mismatch or either archive error
            // was found, the fake id flag is ignored.
            if (!detectionDone && scanner.isFakeIdDetected()) {
                detections.add(createDetection(-59202, "Android.Masterkey.FI", "Virus", true));
            }
        } catch (IOException e) {
            throw new MobileSecurityEngineException("IOException processing zip file", e,
                2);
        }
    }

    private static boolean checkDuplicateEntries(ArchiveFile apk, ArchiveEntry entry,
            List detections) throws IOException {
        // Duplicates are chained through getNext. Each one is compared against the first
        // entry's digest, and duplicates with identical content are not reported.
        ArchiveEntry duplicate = entry.getNext();
        // An entry with no chained duplicate returns false without computing any digest.
        if (duplicate != null) {
            MessageDigest digestAlgorithm;
            try {
                digestAlgorithm = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                // A missing SHA-256 provider surfaces as code 5 rather than IOException, so scan's
                // catch does not wrap it.
                throw new MobileSecurityEngineException(
                    "Failed to create SHA-256 message digest", e, 5);
            }
            // The first entry's digest is computed once and compared with each duplicate along the
            // chain. For example, with three same-named entries A, B, C: if B matches A but C
            // differs, the detection is added when C is reached.
            byte[] digest = digestEntry(apk, entry, digestAlgorithm);
            while (duplicate != null) {
                if (!Arrays.equals(digestEntry(apk, duplicate, digestAlgorithm), digest)) {
                    DebugMseLogger.getInstance().debug(
                        "Got duplicate entries with non-matching content named: " + entry.getName());
                    detections.add(createDetection(-59214, "Android.Masterkey", "Virus", false));
                    return true;
                }
                duplicate = duplicate.getNext();
            }
        }
        return false;
    }

    private static boolean checkMasterKeys(ArchiveFile apk, List detections) {
        boolean detectionDone = false;
        boolean hasValidManifestAndResourceSignatures = false;
        try {
            // verifyEntries is given both required names. If it returns false or throws, neither
            // archive error is reported.
            hasValidManifestAndResourceSignatures = ApkVerifier.verifyEntries(apk, Arrays.asList(requiredEntries));
        } catch (IOException e) {
            // Treated as not verified.
        }
        // The two error checks are independent, so one call adds two records when both errors are
        // present.
        if (hasValidManifestAndResourceSignatures) {
            if (apk.getBug9950697Error() != null) {
                DebugMseLogger.getInstance().debug(
                    "Detection of master key #9950697: " + apk.getBug9950697Error().getMessage());
                detections.add(createDetection(-59212, "Android.Masterkey.C", "Virus", false));
                detectionDone = true;
            }
            if (apk.getBug9695860Error() != null) {
                DebugMseLogger.getInstance().debug(
                    "Detection of master key #9695860: " + apk.getBug9695860Error().getMessage());
                detections.add(createDetection(-59213, "Android.Masterkey.B", "Virus", false));
                detectionDone = true;
            }
        }
        return detectionDone;
    }


    /**
     * Computes the digest of one entry's stream, buffered, with the caller's MessageDigest
     * instance. Streams are closed even when hashing throws.
     */
    private static byte[] digestEntry(ArchiveFile apk, ArchiveEntry entry,
            MessageDigest digestAlgorithm) throws IOException {
        InputStream is = null;
        InputStream bis = null;
        try {
            is = apk.openStream(entry);
            bis = new BufferedInputStream(is);
            return ApkCertificates.computeDigest(bis, digestAlgorithm);
        } finally {
            // bis is closed before is. If openStream throws, both are still null at this
            // point.
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(is);
        }
    }
}
