package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.support.ApkCertificates;
import com.lanretro.starmobile.engine.support.ByteArrayComparator;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * ZIP (apk) specific MSE helpers.
 *
 */
public final class ZipDigests {
    
    /**
     * Computes MSE signatures of the zip file. This method cannot tolerate any
     * unreadable entry. Otherwise it throws {@link MobileSecurityEngineException}.
     */
    public static List computeDigests(ArchiveFile apk) {
        try {
            return ApkCertificates.getSignatureFileDigests(apk);
        } catch (NoSuchAlgorithmException e) {
            // Uses the same failure code as other SHA-256 creation failures, such as in
            // MasterKeyDetector.
            throw new MobileSecurityEngineException(
                "Failed to create SHA-256 message digest", e, 5);
        } catch (IOException e) {
            throw new MobileSecurityEngineException("IO error reading zip entry", e,
                2);
        }
    }

    /**
     * Reads the signature blocks' certificates into entries and reports whether a fake id was
     * detected. Returns false on any error.
     */
    public static boolean detectFakeId(ArchiveFile apk, List entries) {
        boolean result = false;
        try {
            // Only IOException and CertificateException are logged and turned into false. Other
            // exceptions still propagate.
            result = ApkCertificates.checkSignatures(apk, entries);
        } catch (IOException e) {
            DebugMseLogger.getInstance().info("IO error reading zip entry, " + e.toString());
        } catch (CertificateException e) {
            DebugMseLogger.getInstance().info(
                "Certificate exception reading zip entry, " + e.toString());
        }
        return result;
    }

    /**
     * Combines multiple digest blocks into one SHA-256 block.
     */
    public static byte[] combineDigests(List digests) {
        try {
            // The digest is created before the size checks, so a missing SHA-256 throws even for
            // empty or single-element lists.
            MessageDigest md = IoUtils.sha256Digest();
            // An empty list yields null. A single element is returned as the same array without
            // hashing.
            if (digests.isEmpty()) {
                return null;
            }
            if (digests.size() == 1) {
                return (byte[])digests.get(0);
            }
            // Elements the comparator deems equal collapse into one, and iteration follows
            // comparator order. The combined hash therefore does not depend on input order or
            // repeats.
            TreeSet digestSet = new TreeSet(new ByteArrayComparator());
            digestSet.addAll(digests);
            // [A, A] returns A itself, not SHA-256 of A, matching the single-element case.
            if (digestSet.size() == 1) {
                // All digests are the same.
                return (byte[])digestSet.first();
            }
            md.reset();
            Iterator i = digestSet.iterator();
            while (i.hasNext()) {
                md.update((byte[])i.next());
            }
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new MobileSecurityEngineException(
                "Failed to create SHA-256 message digest", e, 5);
        }
    }

    /**
     * Reads the entries in the zip. Throws {@link MobileSecurityEngineException} on any IO error.
     */
    public static List readEntries(ArchiveFile apk) {
        try {
            return ApkCertificates.getManifestDigests(apk);
        } catch (IOException e) {
            throw new MobileSecurityEngineException("IO error reading zip entry", e,
                2);
        }
    }
}
