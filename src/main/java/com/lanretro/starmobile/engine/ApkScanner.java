/*
 * Gathers scan inputs for one APK path: the opened archive, digests taken from it, a whole-file
 * SHA-256, signing certificates, a fake-ID result, a manifest check and a PackageInfo that is
 * filled in on demand. Each value is computed on its first request and cached in a field until
 * reset. Most getters hold one reentrant lock, so they can call each other, as getCertificates
 * does when it opens the zip and reads the PackageInfo. getZipFile opens the archive once and
 * closeZip releases it. When the scanner is built from a shared scan state, closeZip first
 * computes and caches the zip-derived values so they outlive the archive, and it stores any engine
 * error for hasApplicationData to rethrow. The two digest getters use their own monitors instead
 * of the lock and use digests already held in the scan state when present.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanretro.starmobile.engine.support.ApkCertificates;
import com.lanretro.starmobile.engine.support.ApkVerifier;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipException;

public final class ApkScanner {
    private final Context context;
    private PackageInfo packageInfo;
    private boolean packageInfoResolved = false;
    private String apkPath;
    /**
     * Cached digests, read from the scan state or computed, and guarded by sfLock and fileLock
     * rather than by lock.
     */
    private byte[] sfDigest = null;
    private byte[] fileSha2 = null;
    /**
     * Monitor for sfDigest; getSfDigest takes lock inside it through getSfSha2s, so lock is
     * acquired while sfLock is held.
     */
    private Object sfLock = new Object();
    private Object fileLock = new Object();
    /**
     * Set before the archive is constructed, so a failed open is not retried until closeZip or
     * reset clears it; zipFile stays null in that case.
     */
    private boolean zipOpened = false;
    private ArchiveFile zipFile;
    /**
     * Engine error caught by closeZip while it precomputes values; hasApplicationData rethrows it.
     */
    private MobileSecurityEngineException error = null;
    /**
     * Reentrant, so guarded methods can call one another while holding it.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Null means not yet computed; once getSfSha2s has run, it holds a list, empty if nothing
     * could be computed.
     */
    private List sfSha2s = null;
    private List certificates = null;
    private MseScanState scanState = null;
    private int flags;
    /**
     * Null means not yet computed; isVerified and getCertificates fill these lazily.
     */
    private Boolean verified = null;
    private Boolean fakeIdDetected = null;

    /**
     * Reads the required path from the data map and an optional PackageInfo. When the PackageInfo
     * is absent, getPackageInfo later parses it from the archive. No scan state is kept, so
     * closeZip does no precomputation.
     */
    public ApkScanner(Context context, Map data, int flags) {
        this.context = context;
        this.flags = flags;
        apkPath = (String) PackageDataReader.getRequiredParameter(data, String.class);
        packageInfo = (PackageInfo) PackageDataReader.getParameter(data, 2, PackageInfo.class);
    }

    /**
     * Takes the path from the shared scan state and keeps the state for digest lookups and for the
     * precomputation in closeZip; packageInfo starts null, so it is parsed from the archive on
     * first use.
     */
    public ApkScanner(Context context, MseScanState scanState, int flags) {
        this.context = context;
        this.flags = flags;
        apkPath = (String) scanState.get(1);
        if (apkPath == null) {
            throw new IllegalArgumentException("missing required parameter in the shared scan state: " +
                    "file path");
        }
        this.scanState = scanState;
    }

    // Returns checkedFlag when it was requested but the matching PackageInfo field is still missing.
    private static int flagIfMissing(int expectedFlag, int checkedFlag, Object check) {
        return ((expectedFlag & checkedFlag) == checkedFlag) && (check == null) ? checkedFlag : 0;
    }

    /**
     * Asks PackageManager for the installed package using only the missing flags. If the package
     * is not installed, it logs and returns the given object unchanged, so the copy step in
     * getPackageInfo adds nothing.
     */
    private PackageInfo refreshPackageInfo(PackageInfo packageInfo, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageInfo.packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            DebugMseLogger.getInstance().debug("Get PackageInfo with flags "
                    + flags + ", " + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * A known data directory is taken as the sign of an installed package: it selects
     * PackageManager over archive parsing in getPackageInfo and is the answer of
     * hasApplicationData.
     */
    private static boolean hasDataDir(PackageInfo packageInfo) {
        return packageInfo != null
                && packageInfo.applicationInfo != null
                && packageInfo.applicationInfo.dataDir != null;
    }

    /**
     * Returns the scanner to its freshly built state but keeps the path and scan state. flags
     * become 0, so a later getPackageInfo given a PackageInfo does no enrichment. closeZip runs
     * first, so with a scan state it may compute values that are cleared right after.
     */
    public void reset() {
        lock.lock();
        try {
            closeZip();
            packageInfo = null;
            packageInfoResolved = false;
            certificates = null;
            sfSha2s = null;
            sfDigest = null;
            fileSha2 = null;
            error = null;
            flags = 0;
            verified = null;
            fakeIdDetected = null;
            DebugMseLogger.getInstance().debug("mse scan state cleaned resource for " + apkPath);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Not guarded by the lock; the new flags matter only to a getPackageInfo call that has not yet
     * resolved.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        lock.lock();
        try {
            this.packageInfo = packageInfo;
            // Clearing the resolved flag lets the next getPackageInfo enrich the new value.
            packageInfoResolved = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Passing null makes isVerified recompute from the archive.
     */
    public void setVerified(Boolean verified) {
        lock.lock();
        try {
            this.verified = verified;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Passing null makes getCertificates recompute; a non-null list leaves fakeIdDetected
     * untouched.
     */
    public void setCertificates(List certificates) {
        lock.lock();
        try {
            this.certificates = certificates;
        } finally {
            lock.unlock();
        }
    }

    public void closeZip() {
        lock.lock();
        try {
            // Does nothing if getZipFile has not been called since the last close.
            if (!zipOpened) {
                return;
            }

            // With a scan state, these three values are computed while the archive is still open,
            // so their cached fields keep serving after it closes.
            if (scanState != null) {
                try {
                    getSfSha2s();
                    getCertificates();
                    isVerified();
                } catch (MobileSecurityEngineException e) {
                    // Stored instead of thrown, and the zip is still closed. hasApplicationData
                    // rethrows it.
                    error = e;
                }
            }

            zipOpened = false;
            IoUtils.closeQuietly(zipFile);
            zipFile = null;
            DebugMseLogger.getInstance().debug("local scan closed the ZipFile object for "
                    + apkPath);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Passing null makes the next getSfSha2s recompute from the archive.
     */
    public void setSfSha2s(List sfSha2s) {
        lock.lock();
        try {
            this.sfSha2s = sfSha2s;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Computes the digests once from the archive; a file that cannot be read as a zip yields an
     * empty list.
     */
    public List getSfSha2s() {
        lock.lock();
        try {
            if (sfSha2s != null) {
                return sfSha2s;
            }

            ArchiveFile zipFile = getZipFile();
            if (zipFile != null) {
                sfSha2s = ZipDigests.computeDigests(zipFile);
                DebugMseLogger.getInstance().debug("calculated sf sha2s as " + sfSha2s);
            } else {
                DebugMseLogger.getInstance()
                        .debug("the file is not a zip, return an empty list of sf sha2s");
            }
        } finally {
            // This runs even when computeDigests throws: the field becomes an empty list, so later
            // calls return it instead of retrying, while the exception still propagates.
            try {
                if (sfSha2s == null) {
                    sfSha2s = Collections.emptyList();
                }
            } finally {
                lock.unlock();
            }
        }
        return sfSha2s;
    }

    public List getCertificates() {
        lock.lock();
        try {
            if (certificates != null) {
                return certificates;
            }

            // Assigned before any work is done. If a later step throws, later calls return this
            // partly filled list rather than retrying, and fakeIdDetected stays null.
            certificates = new ArrayList<>();

            ArchiveFile zipFile = getZipFile();
            // The list is passed into the fake-ID check; a null archive counts as no fake ID, and
            // the list stays empty.
            fakeIdDetected = (zipFile != null) && ZipDigests.detectFakeId(zipFile, certificates);

            // Falls back to the public keys from the PackageInfo when the archive gave no
            // certificates; a CertificateException is logged and leaves the list empty.
            if (certificates.isEmpty()) {
                PackageInfo packageInfo = getPackageInfo();
                if (packageInfo != null) {
                    try {
                        certificates.addAll(ApkCertificates.getPublicKeys(packageInfo, context));
                    } catch (CertificateException e) {
                        DebugMseLogger.getInstance()
                                .info("Certificate exception reading zip entry, " + e.toString());
                    }
                }
            }
        } finally {
            lock.unlock();
        }
        return certificates;
    }

    public PackageInfo getPackageInfo() {
        lock.lock();
        try {
            if (!packageInfoResolved) {
                // Marked as resolved before the work starts, so each value gets at most one
                // resolve or enrichment attempt, even if that attempt throws; setPackageInfo and
                // reset clear the mark.
                packageInfoResolved = true;

                if (packageInfo == null) {
                    // Without a supplied PackageInfo, one is parsed from the archive with the full
                    // flags; zipFile is null here if the archive could not be opened.
                    ArchiveFile zipFile = getZipFile();
                    packageInfo = ApkCertificates.getApkPackageInfo(context, zipFile, flags);
                } else if (packageInfo != null && flags != 0) {
                    PackageInfo parsedPackageInfo = packageInfo;
                    int expectedFlag = flags;
                    // Collects only the requested flags whose field is still null. Example: flags
                    // are GET_ACTIVITIES | GET_SIGNATURES, activities is set and signatures is
                    // null, so checkedFlag is GET_SIGNATURES alone and only signatures are
                    // fetched.
                    int checkedFlag = flagIfMissing(expectedFlag, PackageManager.GET_ACTIVITIES,
                            parsedPackageInfo.activities);
                    checkedFlag |= flagIfMissing(expectedFlag, PackageManager.GET_PERMISSIONS,
                            parsedPackageInfo.requestedPermissions);
                    checkedFlag |= flagIfMissing(expectedFlag, PackageManager.GET_PROVIDERS,
                            parsedPackageInfo.providers);
                    checkedFlag |= flagIfMissing(expectedFlag, PackageManager.GET_RECEIVERS,
                            parsedPackageInfo.receivers);
                    checkedFlag |= flagIfMissing(expectedFlag, PackageManager.GET_SERVICES,
                            parsedPackageInfo.services);
                    checkedFlag |= flagIfMissing(expectedFlag, PackageManager.GET_CONFIGURATIONS,
                            parsedPackageInfo.reqFeatures);
                    checkedFlag |= flagIfMissing(expectedFlag, PackageManager.GET_SIGNATURES,
                            parsedPackageInfo.signatures);

                    if (checkedFlag != 0) {
                        DebugMseLogger.getInstance()
                                .debug("enrich package " + parsedPackageInfo.packageName
                                        + ", expected flag 0x" + Integer.toHexString(expectedFlag)
                                        + ", actual flag 0x" + Integer.toHexString(checkedFlag));

                        PackageInfo tempPackageInfo = null;

                        // A data directory means the package is installed, so PackageManager is
                        // asked; otherwise the APK at apkPath is parsed.
                        if (hasDataDir(parsedPackageInfo)) {
                            DebugMseLogger.getInstance()
                                    .debug("enrich via PackageManager");
                            tempPackageInfo = refreshPackageInfo(parsedPackageInfo, checkedFlag);
                        } else {
                            DebugMseLogger.getInstance()
                                    .debug("enrich via archive: " + apkPath);
                            tempPackageInfo = context.getPackageManager()
                                    .getPackageArchiveInfo(apkPath, checkedFlag);
                        }

                        // Copies only fields that are still null and writes them into the supplied
                        // PackageInfo object itself; a null result from either source changes
                        // nothing.
                        if (tempPackageInfo != null) {
                            if (parsedPackageInfo.activities == null) {
                                parsedPackageInfo.activities = tempPackageInfo.activities;
                            }
                            if (parsedPackageInfo.requestedPermissions == null) {
                                parsedPackageInfo.requestedPermissions = tempPackageInfo.requestedPermissions;
                            }
                            if (parsedPackageInfo.providers == null) {
                                parsedPackageInfo.providers = tempPackageInfo.providers;
                            }
                            if (parsedPackageInfo.receivers == null) {
                                parsedPackageInfo.receivers = tempPackageInfo.receivers;
                            }
                            if (parsedPackageInfo.services == null) {
                                parsedPackageInfo.services = tempPackageInfo.services;
                            }
                            if (parsedPackageInfo.reqFeatures == null) {
                                parsedPackageInfo.reqFeatures = tempPackageInfo.reqFeatures;
                            }
                            if (parsedPackageInfo.signatures == null) {
                                parsedPackageInfo.signatures = tempPackageInfo.signatures;
                            }
                        }
                    }
                }
            }
            return packageInfo;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Resolves the PackageInfo first, then rethrows any engine error stored by closeZip, and only
     * then reports whether a data directory is known.
     */
    public boolean hasApplicationData() {
        PackageInfo packageInfo = getPackageInfo();
        if (error != null) {
            throw error;
        }

        return hasDataDir(packageInfo);
    }

    /**
     * Opens the archive on the first call and keeps it until closeZip, which callers rely on to
     * close it. A ZipException is logged and yields null; a missing file or another IO failure
     * becomes an engine exception with code 1 or 2.
     */
    public ArchiveFile getZipFile() {
        lock.lock();
        try {
            if (!zipOpened) {
                zipOpened = true;
                zipFile = new ArchiveFile(apkPath);
            }
        } catch (FileNotFoundException e) {
            throw new MobileSecurityEngineException("APK not found: " + apkPath,
                    e, 1);
        } catch (ZipException e) {
            DebugMseLogger.getInstance().debug("failed to get zip file for " + apkPath + ", " + e.toString());
        } catch (IOException e) {
            throw new MobileSecurityEngineException("IO Error opening APK: " + apkPath,
                    e, 2);
        } finally {
            lock.unlock();
        }
        return zipFile;
    }

    public byte[] getSfDigest() {
        // A digest already held in the shared scan state is used instead of being computed.
        if (scanState != null && sfDigest == null) {
            sfDigest = (byte[]) scanState.get(6);
        }
        byte[] digest;
        synchronized (sfLock) {
            // Combines the digest list; when that list is not cached, getSfSha2s opens the archive
            // under lock.
            if (sfDigest == null) {
                sfDigest = ZipDigests.combineDigests(getSfSha2s());
            }
            digest = sfDigest;
        }
        return digest;
    }

    /**
     * Uses the digest from the scan state when present, otherwise hashes the whole file at apkPath
     * once. Any failure becomes an engine exception with the same code as an IO error in
     * getZipFile, and fileSha2 stays null so the next call tries again.
     */
    public byte[] getFileSha2() {
        if (scanState != null && fileSha2 == null) {
            fileSha2 = (byte[]) scanState.get(2);
        }
        synchronized (fileLock) {
            if (fileSha2 == null) {
                try {
                    fileSha2 = IoUtils.sha256Of(apkPath);
                } catch (Exception e) {
                    throw new MobileSecurityEngineException("failed to calculate file sha2", e,
                            2);
                }
            }
        }
        return fileSha2;
    }

    public MobileSecurityEngineException getError() {
        lock.lock();
        try {
            return error;
        } finally {
            lock.unlock();
        }
    }

    /**
     * An engine error while opening the archive counts as not verified, and that answer is cached
     * like any other.
     */
    public boolean isVerified() {
        lock.lock();
        try {
            if (verified == null) {
                try {
                    verified = ApkVerifier.hasManifest(getZipFile());
                } catch (MobileSecurityEngineException e) {
                    verified = false;
                }
            }
            return verified;
        } finally {
            lock.unlock();
        }
    }

    /**
     * fakeIdDetected is set as a side effect of getCertificates. An engine error there returns
     * false, as do certificates handed in by setCertificates or left by a failed computation.
     */
    public boolean isFakeIdDetected() {
        lock.lock();
        try {
            if (fakeIdDetected == null) {
                try {
                    getCertificates();
                } catch (MobileSecurityEngineException e) {
                    return false;
                }
            }
            return Boolean.TRUE.equals(fakeIdDetected);
        } finally {
            lock.unlock();
        }
    }
}
