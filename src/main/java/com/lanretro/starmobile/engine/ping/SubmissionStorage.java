/*
 * Stores copies of scanned APK files, each with a properties file of metadata, in a directory
 * named by a shared preference. submit first calls checkSubmission, which applies the size, quota,
 * disk and history limits. If every check passes, it reserves the file by recording its hash in
 * SubmissionDatabase and adding its size to the quota and to cachedUsedBytes. submit then writes
 * temp files and renames them into place; if any later step fails, rollbackSubmission removes the
 * hash and returns the bytes. The methods are synchronized on the single instance, which also
 * guards the cached directory state.
 */
package com.lanretro.starmobile.engine.ping;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.lanretro.starmobile.engine.EngineConfig;
import com.lanretro.starmobile.engine.MobileSecurityEngineException;
import com.lanretro.starmobile.engine.PackageScanner;
import com.lanretro.starmobile.engine.PropertyRecord;
import com.lanretro.starmobile.engine.support.DiskSpace;
import com.lanretro.starmobile.engine.support.FileDigester;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public final class SubmissionStorage {
    private final Context context;
    private final SharedPreferences preferences;
    private static SubmissionStorage instance = null;

    /**
     * Cached directory state, reset whenever the preference is missing or the directory cannot be
     * listed. cachedUsedBytes is the .data byte total from the last scan plus any sizes reserved
     * or rolled back since, and lastRefreshedTime is the time that scan ran.
     */
    private String cachedDirectoryPath = null;
    private File cachedDirectory = null;
    private long cachedUsedBytes = 0;
    private long lastRefreshedTime = 0;

    /**
     * The context passed on the first call is kept for the instance's lifetime; later contexts are
     * ignored.
     */
    public static synchronized SubmissionStorage getInstance(final Context context) {
        if (instance == null) {
            instance = new SubmissionStorage(context);
        }
        return instance;
    }

    private SubmissionStorage(final Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("ncw_collector", Context.MODE_PRIVATE);
    }

    public synchronized boolean submit(final PackageScanner pkgScan, final List infectedPropertyRecords) {
        final long startRealtime = SystemClock.elapsedRealtime();
        boolean result = false;

        // When the check fails, nothing is written and nothing is rolled back, because the check
        // reserves space only when it returns true.
        if (checkSubmission(pkgScan, infectedPropertyRecords)) {
            File tempCompressedFile = null;
            File tempDataFile = null;
            File tempMetaFile = null;

            try {
                // The temp files go in the submission directory itself, so renameTo later moves
                // them within one directory.
                tempCompressedFile = createTempFile(cachedDirectory);
                tempDataFile = createTempFile(cachedDirectory);
                tempMetaFile = createTempFile(cachedDirectory);

                // processFile is given the APK and two of the temp files, and its returned string
                // becomes the stem of the final file names. A throw here ends in rollback.
                final String fileMd5 = FileDigester.processFile(pkgScan.getFile(), tempCompressedFile,
                        tempDataFile);

                final Context ctx = context;
                final Properties metaData = new Properties();
                String packageName = null;
                final PackageInfo packageInfo = pkgScan.getPackageInfo();
                if (packageInfo != null && packageInfo.applicationInfo != null
                        && packageInfo.applicationInfo.packageName != null) {
                    packageName = packageInfo.applicationInfo.packageName;
                    metaData.put("package_name", packageName);
                }
                // The installer is looked up only when a package name was found and the package is
                // installed.
                if (pkgScan.isInstalled() && packageName != null) {
                    final String installer = ctx.getPackageManager().getInstallerPackageName(packageName);
                    if (installer != null) {
                        metaData.put("installer", installer);
                    }
                }
                // length is the APK's size on disk, the same figure charged against the quota.
                metaData.put("length", Long.toString(pkgScan.getFile().length()));

                BufferedOutputStream metaOs = null;
                try {
                    metaOs = new BufferedOutputStream(new FileOutputStream(tempMetaFile));
                    // The metadata holds package_name and installer only when they were found, and
                    // always holds length.
                    metaData.store(metaOs, null);
                } finally {
                    IoUtils.closeQuietly(metaOs);
                }

                // Files are named by the processFile result, so an existing .data file with that
                // name sends control to the failure branch and a rollback instead of an overwrite.
                final File dataFile = new File(cachedDirectory, fileMd5 + ".data");
                final File metaFile = new File(cachedDirectory, fileMd5 + ".meta");
                // The data file is renamed first and the meta file second. If the meta step fails,
                // the renamed data file is deleted so no .data file is left without its .meta
                // file.
                if (!dataFile.exists() && tempDataFile.renameTo(dataFile)) {
                    if (!metaFile.exists() && tempMetaFile.renameTo(metaFile)) {
                        final long endRealtime = SystemClock.elapsedRealtime();
                        DebugMseLogger.getInstance().debug("APK submission completed in "
                                + (endRealtime - startRealtime) + " ms.");
                        result = true;
                    } else {
                        final String fmt = "APK submission failed to rename temp file %s to %s";
                        DebugMseLogger.getInstance().warn(
                                String.format(fmt, tempMetaFile.getAbsolutePath(), metaFile.getAbsolutePath()));
                        IoUtils.deleteQuietly(dataFile);
                    }
                } else {
                    final String fmt = "APK submission failed to rename temp file %s to %s";
                    DebugMseLogger.getInstance().warn(
                            String.format(fmt, tempDataFile.getAbsolutePath(), dataFile.getAbsolutePath()));
                }
            } catch (final IOException exception) {
                DebugMseLogger.getInstance().warn("APK submission aborted because of an error.",
                        exception);
            } catch (final MobileSecurityEngineException exception) {
                DebugMseLogger.getInstance().warn("APK submission aborted because of an error.", exception);
            } finally {
                // After successful renames the temp paths no longer hold files, so these deletes
                // only clean up after a failed run; the compressed temp file is always discarded.
                IoUtils.deleteQuietly(tempCompressedFile);
                IoUtils.deleteQuietly(tempDataFile);
                IoUtils.deleteQuietly(tempMetaFile);

                // Rollback runs for every failure after a passed check, including rename failures
                // and caught exceptions, and undoes the reservation made in checkSubmission.
                if (!result) {
                    rollbackSubmission(pkgScan);
                }
            }
        }

        return result;
    }

    private static File createTempFile(final File tempDirectory) throws IOException {
        // createTempFile adds a unique middle part between the ~mse prefix and the .tmp suffix.
        return File.createTempFile("~mse", ".tmp", tempDirectory);
    }

    /**
     * The size is read again from the file, so it matches the amount added in checkSubmission only
     * if the file is unchanged. A failed hash lookup is logged, and the byte refund still happens.
     */
    private synchronized void rollbackSubmission(final PackageScanner pkgScan) {
        try {
            SubmissionDatabase.getInstance(context).deleteFileHash(pkgScan.getFileSha2());
        } catch (final MobileSecurityEngineException exception) {
            DebugMseLogger.getInstance().warn(
                    "APK submission failed to get file SHA-2 while rolling back failed submission.", exception);
        }

        final long apkSize = pkgScan.getFile().length();
        // Negating the size undoes the quota charge, and cachedUsedBytes is lowered by the same
        // amount.
        EngineConfig.getInstance(context).addApkSubmissionBytes(-apkSize);
        cachedUsedBytes -= apkSize;
    }

    /**
     * Returns true only after reserving the submission. The checks run in order, and the first one
     * that fails ends the call with false. The directory must be configured and listable,
     * containsMalware must hold, and the APK must have a dex file. It must also fit the per-file
     * maximum, the remaining quota and the storage capacity, and leave enough disk. When history
     * is enabled, its hash must not already be recorded.
     */
    private synchronized boolean checkSubmission(final PackageScanner pkgScan, final List infectedPropertyRecords) {
        boolean result = false;

        try {
            // A missing preference means submission is off; clearing the cache makes the next
            // configured path be measured from scratch.
            final String directoryPath = preferences.getString("apk_submission_dir", null);
            if (directoryPath == null) {
                cachedDirectoryPath = null;
                cachedDirectory = null;
                cachedUsedBytes = 0;
                lastRefreshedTime = 0;
                final String fmt = "APK submission aborted because NCW is disabled.";
                DebugMseLogger.getInstance().warn(fmt);
            } else {
                final long currentTime = System.currentTimeMillis();

                // The directory is scanned only when the configured path differs from the cached
                // one; otherwise the cached byte total is reused.
                if (!directoryPath.equals(cachedDirectoryPath)) {
                    cachedDirectoryPath = directoryPath;
                    cachedDirectory = new File(cachedDirectoryPath);
                    cachedUsedBytes = measureDirectorySize(cachedDirectory);
                    lastRefreshedTime = currentTime;
                    // measureDirectorySize returns -1 when listFiles gives null, for example for a
                    // path that does not exist; the cache is then cleared so the next call tries
                    // again.
                    if (cachedUsedBytes >= 0) {
                        DebugMseLogger.getInstance().debug("APK submission storage initialized: "
                                + cachedDirectoryPath + " (" + cachedUsedBytes + " bytes used).");
                    } else {
                        cachedDirectoryPath = null;
                        cachedDirectory = null;
                        cachedUsedBytes = 0;
                        lastRefreshedTime = 0;
                        final String fmt = "APK submission aborted because"
                                + " an invalid NCW directory was provided: %s";
                        DebugMseLogger.getInstance().warn(String.format(fmt, directoryPath));
                        return false;
                    }
                }

                final String filePath = pkgScan.getFile().getAbsolutePath();
                final long fileSize = pkgScan.getFile().length();
                DebugMseLogger.getInstance().debug("APK submission processing file: " + filePath
                        + " (size: " + fileSize + " bytes).");

                if (!containsMalware(infectedPropertyRecords)) {
                    final String infoFmt = "APK submission aborted because the file does not contain malware.";
                    DebugMseLogger.getInstance().warn(infoFmt);
                    result = false;
                } else if (!pkgScan.hasDexFile()) {
                    final String fmt = "APK submission aborted because the file does not contain classes.dex.";
                    DebugMseLogger.getInstance().warn(fmt);
                    result = false;
                } else if (fileSize > EngineConfig.getInstance(context).getApkSubmissionMaxFileSize()) {
                    final String fmt = "APK submission aborted because the file is too big.";
                    DebugMseLogger.getInstance().warn(fmt);
                    result = false;
                } else if (fileSize > EngineConfig.getInstance(context).getRemainingApkSubmissionQuota()) {
                    final String fmt = "APK submission aborted because the daily quota is almost used up.";
                    DebugMseLogger.getInstance().warn(fmt);
                    result = false;
                } else {
                    final long capacity =
                            EngineConfig.getInstance(context).getApkSubmissionStorageCapacity();
                    // The cached total plus this file must fit the capacity. For example, 90 MB
                    // used, a 15 MB file and a 100 MB capacity fail here and go to the refresh
                    // branch below.
                    if (cachedUsedBytes + fileSize <= capacity) {
                        final DiskSpace diskSpace = IoUtils.getDiskSpace(cachedDirectory.getAbsolutePath());
                        // Keeps a free-space reserve, after the file is written, of the smaller of
                        // 20% of the disk and 500 MiB. On a 1 GiB disk the reserve is 214,748,364
                        // bytes; on a 64 GiB disk it is 524,288,000 bytes.
                        if (diskSpace.availableBytes - fileSize
                                < Math.min(diskSpace.totalBytes * 20L / 100L, 500L * 1024L * 1024L)) {
                            final String fmt = "APK submission aborted because the disk is almost full.";
                            DebugMseLogger.getInstance().warn(fmt);
                            result = false;
                        } else {
                            final long maxSubmittedRecords =
                                    EngineConfig.getInstance(context).getApkSubmissionMaxHistoryRecords();
                            // Pruning runs before the insert so the history stays bounded.
                            // insertFileHash returns false for a hash already stored, or when the
                            // database fails, and both cases are treated as a recent duplicate.
                            // With a history limit of 0 or less, the prune empties the table and
                            // no hash is recorded, so duplicates are not detected.
                            SubmissionDatabase.getInstance(context).pruneRecords(maxSubmittedRecords);
                            if (maxSubmittedRecords > 0
                                    && !SubmissionDatabase.getInstance(context).insertFileHash(
                                            pkgScan.getFileSha2())) {
                                final String fmt = "APK submission aborted because the same file was submitted recently.";
                                DebugMseLogger.getInstance().warn(fmt);
                                result = false;
                            } else {
                                // This is the reservation: the quota and cached usage grow by the
                                // file size, and rollbackSubmission subtracts the same figure if
                                // submit later fails.
                                EngineConfig.getInstance(context).addApkSubmissionBytes(fileSize);
                                cachedUsedBytes += fileSize;
                                DebugMseLogger.getInstance().debug("APK submission ready to submit.");
                                result = true;
                            }
                        }
                    } else if (currentTime - lastRefreshedTime > 600000L) {
                        cachedUsedBytes = measureDirectorySize(cachedDirectory);
                        lastRefreshedTime = currentTime;
                        DebugMseLogger.getInstance().debug("APK submission storage refreshed: "
                                + cachedDirectoryPath + " (" + cachedUsedBytes + " bytes used).");

                        if (cachedUsedBytes + fileSize <= capacity) {
                            final DiskSpace diskSpace = IoUtils.getDiskSpace(cachedDirectory.getAbsolutePath());
                            if (diskSpace.availableBytes - fileSize
                                    < Math.min(diskSpace.totalBytes * 20L / 100L, 500L * 1024L * 1024L)) {
                                final String fmt = "APK submission aborted because the disk is almost full.";
                                DebugMseLogger.getInstance().warn(fmt);
                                result = false;
                            } else {
                                final long maxSubmittedRecords =
                                        EngineConfig.getInstance(context).getApkSubmissionMaxHistoryRecords();
                                SubmissionDatabase.getInstance(context).pruneRecords(maxSubmittedRecords);
                                if (maxSubmittedRecords > 0
                                        && !SubmissionDatabase.getInstance(context).insertFileHash(
                                                pkgScan.getFileSha2())) {
                                    final String fmt = "APK submission aborted because"
                                            + " the same file was submitted recently.";
                                    DebugMseLogger.getInstance().warn(fmt);
                                    result = false;
                                } else {
                                    EngineConfig.getInstance(context).addApkSubmissionBytes(fileSize);
                                    cachedUsedBytes += fileSize;
                                    DebugMseLogger.getInstance().debug("APK submission ready to submit.");
                                    result = true;
                                }
                            }
                        } else {
                            final String fmt = "APK submission aborted because storage is almost full.";
                            DebugMseLogger.getInstance().warn(fmt);
                            result = false;
                        }
                    } else {
                        final String fmt = "APK submission aborted because storage is almost full.";
                        DebugMseLogger.getInstance().warn(fmt);
                        result = false;
                    }
                }
            }
        } catch (final IOException exception) {
            DebugMseLogger.getInstance().warn("APK submission aborted due to an error.", exception);
            result = false;
        } catch (final MobileSecurityEngineException exception) {
            DebugMseLogger.getInstance().warn("APK submission aborted due to an error.", exception);
            result = false;
        }

        return result;
    }

    // Sums the sizes of the data files in the directory and deletes files that are neither data nor meta files.
    // Returns -1 if the directory cannot be listed.
    private static long measureDirectorySize(final File directory) {
        // An empty listable directory gives 0. Only .data sizes count toward the total, while
        // .meta files are kept but not counted.
        long result = -1;
        final File[] files = directory.listFiles();
        if (files != null) {
            result = 0;
            for (final File file : files) {
                if (SubmissionFiles.isDataFile(file)) {
                    result += file.length();
                } else if (!SubmissionFiles.isMetaFile(file)) {
                    IoUtils.deleteQuietly(file);
                }
            }
        }
        return result;
    }

    /**
     * Returns true at the first record that is exempt and not required, and false for an empty
     * list. Each element is cast to PropertyRecord, so the list must hold only that type.
     */
    private static boolean containsMalware(final List infectedPropertyRecords) {
        boolean result = false;
        for (final Object propertyRecord : infectedPropertyRecords) {
            if (((PropertyRecord) propertyRecord).isExempt()
                    && !((PropertyRecord) propertyRecord).isRequired()) {
                result = true;
                break;
            }
        }
        return result;
    }
}
