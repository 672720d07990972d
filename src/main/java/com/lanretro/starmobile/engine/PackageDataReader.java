/*
 * Gives read access to an APK's package info, signatures, certificate hashes, permissions and
 * archive entries, all drawn from one ApkScanner state. That state is either built fresh from the
 * scan parameters or borrowed from a shared MseScanState under key 3. The dirty flag records
 * which, because an owned state is fully reset while a borrowed one only has its zip closed.
 * Permissions, signature entries and certificate hashes are computed lazily and cached until
 * resetWithParameters clears them.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The data reader for retrieving package data
 */
public final class PackageDataReader {

    private Map parameters;
    private final Context context;
    private ApkScanner scanState = null;
    /**
     * True when scanState was taken from a shared scan state rather than created here; reset and
     * resetWithParameters use it to choose between reset and closeZip.
     */
    private boolean dirty = false;
    private List permissions = null;
    private List signatureList = null;
    private List certificateHashes = null;

    public PackageDataReader(Map parameters, Context context, int scanFlags) {
        this.parameters = parameters;
        this.context = context;
        initScanState(parameters, scanFlags);
    }

    /**
     * Returns null for an absent key and throws IllegalArgumentException when the value is present
     * but of another type; e.g. an Integer stored under key 1 fails here when String is asked for.
     */
    public static Object getParameter(Map parameters, int key, Class type) {
        Object value = parameters.get(key);
        if (value == null) {
            return null;
        }

        if (!type.isInstance(value)) {
            throw new IllegalArgumentException(
                    "Scan parameter " + key + " of invalid type, " +
                            "expected " + type.getName()
            );
        }

        return type.cast(value);
    }

    /**
     * Always reads key 1; a missing value becomes IllegalArgumentException, and a wrong type
     * already fails inside getParameter.
     */
    public static Object getRequiredParameter(Map parameters, Class type) {
        Object value = getParameter(parameters, 1, type);
        if (value == null) {
            throw new IllegalArgumentException(
                    "Scan parameters missing required entry: " + 1
            );
        }
        return value;
    }

    private void initScanState(Map parameters, int flags) {
        MseScanState sharedScanState = (MseScanState) parameters.get(3);
        if (sharedScanState != null) {
            // reuse the scan state shared by another scan context
            ScanStateHolder stateHolder = (ScanStateHolder) sharedScanState.get(0);
            if (stateHolder == null) {
                throw new IllegalArgumentException(
                        "missing required parameter in the shared scan state: raw mse scan state"
                );
            }
            scanState = stateHolder.getState();
            scanState.setFlags(flags);
            dirty = true;
        } else {
            scanState = new ApkScanner(context, parameters, flags);
            dirty = false;
        }
    }

    /**
     * With no signatures but a stored scan error, that error is thrown instead of returning null;
     * with no error, null is returned.
     */
    public final List getSignatures() {
        List signatures = scanState.getSfSha2s();
        if (signatures == null && scanState.getError() != null) {
            throw scanState.getError();
        }
        return signatures;
    }

    public final void resetWithParameters(Map parameters) {
        // reset the scan state with new context
        this.parameters = parameters;
        this.signatureList = null;
        this.permissions = null;
        this.certificateHashes = null;

        // An owned state is reset, while a borrowed one only has its zip closed.
        if (!dirty) {
            scanState.reset();
        } else {
            scanState.closeZip();
        }

        // Re-initialised with GET_PERMISSIONS whatever flags the constructor received.
        initScanState(parameters, PackageManager.GET_PERMISSIONS);
    }

    public final List getCertificateHashes() {
        if (certificateHashes != null) {
            return certificateHashes;
        }

        List keys = scanState.getCertificates();
        if (keys == null && scanState.getError() != null) {
            throw scanState.getError();
        }
        // The list is cached before the empty check, so a package with no certificates returns the
        // same empty list on later calls without asking the scanner again.
        certificateHashes = new ArrayList();

        if (keys == null || keys.isEmpty()) {
            return certificateHashes;
        }

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new MobileSecurityEngineException(
                    "Failed to create SHA-256 message digest",
                    e, 5
            );
        }

        // digest() resets the MessageDigest after each call, so one instance yields an independent
        // SHA-256 hash per key, in the order of keys.
        for (byte[] key : (List<byte[]>) keys) {
            digest.update(key);
            certificateHashes.add(digest.digest());
        }
        return certificateHashes;
    }

    public final PackageInfo getPackageInfo() {
        PackageInfo packageInfo = scanState.getPackageInfo();
        if (packageInfo == null && scanState.getError() != null) {
            throw scanState.getError();
        }
        return packageInfo;
    }

    public final byte[] getManifestDigest() {
        return scanState.getSfDigest();
    }

    public final byte[] getFileSha2() {
        return scanState.getFileSha2();
    }

    public final boolean isInstalled() {
        return scanState.hasApplicationData();
    }

    public final ArchiveFile getZipFile() {
        return scanState.getZipFile();
    }

    public final boolean isFakeIdDetected() {
        return scanState.isFakeIdDetected();
    }

    public final void reset() {
        if (!dirty) {
            scanState.reset();
        } else {
            scanState.closeZip();
        }
    }

    public final List getPermissions() {
        // get default permission request
        if (permissions != null) {
            return permissions;
        }

        // getPackageInfo may rethrow the scan error here; with no info or no requested
        // permissions, an empty list is cached and the path from parameter 1 is logged.
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            permissions = Arrays.asList(packageInfo.requestedPermissions);
        } else {
            permissions = Collections.emptyList();
            String file = (String) getRequiredParameter(parameters, String.class);
            DebugMseLogger.getInstance().debug("No permissions available for " + file);
        }

        return permissions;
    }

    public final List getSignatureList() {
        if (signatureList == null) {
            ArchiveFile zipFile = scanState.getZipFile();
            if (zipFile != null) {
                signatureList = ZipDigests.readEntries(zipFile);
            } else {
                signatureList = Collections.emptyList();
            }
        }
        return signatureList;
    }
}
