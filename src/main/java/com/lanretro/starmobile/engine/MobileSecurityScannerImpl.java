/*
 * Loads malware definitions into one in-memory DefinitionManager, answers scans and lookups
 * against them, and swaps in new definitions with rollback on failure. initialize must come first:
 * it fixes the storage directory, registers a telemetry subdirectory, sets up staging directories
 * under it and loads staging directory 0. Live updates copy a new malwaredefs.bin into a staging
 * directory and reload it, falling back to the next staging directory if loading fails.
 * loadDefinitions instead loads caller-chosen directories and falls back to an app-private backup.
 * A single read-write lock guards definitions and settings: scans, getters and lookups share the
 * read side, and every call that changes them takes the write side.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.os.Bundle;

import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.support.StagingDirectories;
import com.lanretro.starmobile.engine.support.StagingDirectory;
import com.lanretro.starmobile.engine.definition.MalwareDefinitionFile;
import com.lanretro.starmobile.engine.definition.GreywareBehaviors;
import com.lanretro.starmobile.engine.proto.Report;
import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.rules.Rule;
import com.lanretro.starmobile.engine.ping.PingReporter;
import com.lanretro.starmobile.engine.ping.SubmissionStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *
 * Top logic for the engine
 *
 */
@SuppressWarnings("unchecked")
public final class MobileSecurityScannerImpl implements MobileSecurityScanner {

    /**
     * Passed to EngineConfig.getInstance and used to open the app-private backup directory; it is
     * never replaced after construction.
     */
    private final Context context;
    /**
     * Stays null until initialize accepts a directory; once it is non-null, any later initialize
     * call fails with IllegalStateException.
     */
    private File storageDir = null;
    /**
     * Holds the definitions that every read path queries; it is reset and reloaded only in
     * reloadDefinitions, whose callers all hold the write lock.
     */
    private DefinitionManager definitions = new DefinitionManager();
    /**
     * Null until initialize, which onLiveUpdate relies on to reject early calls. Its staging index
     * names the directory whose definitions are loaded, and -1 marks that no directory could be
     * loaded.
     */
    private StagingDirectories pingPongDefinitions;
    /**
     * These are settings 1 to 4 of setSetting. strictMode and heuristicsEnabled pick which
     * definition entries a scan runs, and legacyMode picks the version string reported in
     * getProperty(5). language is stored lower-cased and selects the text of greyware details.
     */
    private boolean strictMode = false;
    private boolean heuristicsEnabled = true;
    private boolean legacyMode = false;
    private String language = "en";
    /**
     * Reusable scan objects are handed out with getAndSet(null), so two scans running at once
     * under the shared read lock never get the same instance; the second builds its own. They are
     * put back only while the read lock is held and cleared under the write lock, so a cached
     * object never outlives the definitions it was built from.
     */
    private final AtomicReference cachedScanContext = new AtomicReference();
    private final AtomicReference cachedBehaviorContext = new AtomicReference();
    /**
     * Consulted only when the scanned input has no APK.
     */
    private final DetectionRules detectionRules = new DetectionRules();
    /**
     * Readers share the read lock, while anything that changes definitions or settings takes the
     * write lock. The read lock is reentrant, so a thread already holding it can take it again, as
     * happens when collectBehaviorDetails calls getGreywareDetails during a scan.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    public MobileSecurityScannerImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns the largest Integer stored under key 1, which getGreywareDetails fills with the
     * behavior severity; for maps holding 3 and 7 the result is 7. An empty collection yields
     * Integer.MIN_VALUE.
     */
    private static Integer findMaxValue(final Collection<Map<Integer, Object>> data) {
        Integer priority = Integer.MIN_VALUE;
        for (final Map<Integer, Object> detail : data) {
            final Integer weight = (Integer) detail.get(1);
            if (priority < weight) {
                priority = weight;
            }
        }
        return priority;
    }

    /**
     * Builds a descriptor reported by getProperty(5); the fileset string is stored as the package
     * version, and the sequence argument as its sequence number.
     */
    private static LiveUpdatePackage createLiveUpdatePackage(final String fileset, final String product,
                                                             final String lang, final long sequence) {
        LiveUpdatePackage result = new LiveUpdatePackageImpl();
        result.setProduct(product);
        result.setVersion(fileset);
        result.setLanguage(lang);
        result.setSequenceNumber(sequence);
        return result;
    }

    /**
     * The mask selects an entry in the definitions' version map. The value is unboxed to long, so
     * a mask with no entry fails with NullPointerException rather than returning a default.
     */
    @Override
    public long getDefinitionSequenceNumber(final int mask) {
        try {
            readLock.lock();
            return (Long) definitions.getVersions().get(mask);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Builds a detail map keyed by small integers: 2 holds the localized text, 1 the severity, 3
     * the category and 4 the label of the named behavior. The language parameter shadows the field
     * of the same name. Definition errors are logged, not thrown, and give an empty map.
     */
    @Override
    public Map getGreywareDetails(String language, final String name) {
        try {
            readLock.lock();

            final Map detail = new HashMap();
            String text = null;
            GreywareBehaviors behaviors = null;
            try {
                // text is assigned only after getGreywareBehaviors returns, so if either call
                // throws, both text and behaviors stay null and the returned map is empty.
                final String label = definitions.getString(language, name);
                behaviors = definitions.getGreywareBehaviors();
                text = label;
            } catch (MobileSecurityEngineException e) {
                DebugMseLogger.getInstance().info(
                        "Failed to get greyware details because of definitions loading failure: " + e.getMessage());
            } catch (IllegalStateException e) {
                DebugMseLogger.getInstance().info(
                        "Failed to get greyware details because no definitions loaded.");
            }
            if (text != null) {
                detail.put(2, text);
            }
            if (behaviors != null) {
                detail.put(1, behaviors.getSeverity(name));
                detail.put(3, behaviors.getCategory(name));
                detail.put(4, behaviors.getLabel(name));
            }
            return detail;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Must run once, before onLiveUpdate, with an existing writable directory; a second call, or a
     * missing, non-directory or read-only argument, fails. The call succeeds when staging
     * directory 0 or its fallback loads.
     */
    @Override
    public void initialize(File file) {
        try {
            writeLock.lock();

            if (storageDir != null) {
                throw new IllegalStateException(
                        "This engine has been initialized, old storage is " + storageDir.getPath());
            }
            if (file == null || !file.exists() || !file.isDirectory() || !file.canWrite()) {
                throw new MobileSecurityEngineException("Must provide one writable storage directory to intialize MSE",
                        5);
            }
            DebugMseLogger.getInstance().debug("intialize from " + file.getAbsolutePath());
            storageDir = file;
            final File telemetryDir = new File(storageDir, "telemetry");
            // The telemetry directory is registered only if it exists or can be created; if both
            // fail, initialization continues without it.
            if (telemetryDir.isDirectory() || telemetryDir.mkdirs()) {
                EngineConfig.getInstance(context).setTelemetryDir(telemetryDir);
            }
            try {
                // Creates the staging directories inside the storage directory under the name
                // "def"; onLiveUpdate later writes malwaredefs.bin copies into them.
                pingPongDefinitions = new StagingDirectories(storageDir, "def");
            } catch (IOException e) {
                throw new MobileSecurityEngineException("Failed to create ping pong directory for definition", e,
                        2);
            }
            // A failure here is swallowed because loadStagedDefinition has already tried the
            // fallback directory; the outcome is judged next from the staging index.
            try {
                loadStagedDefinition(pingPongDefinitions.getDirectoryAt(0));
            } catch (MobileSecurityEngineException ignored) {
            }
            // loadStagedDefinition sets the index to directory 0 on success, and
            // restoreOriginalDefinition sets it to the fallback on a successful rollback. A
            // negative index, such as the -1 set when neither loaded, ends initialization with an
            // exception.
            if (pingPongDefinitions.getStagingIndex() < 0) {
                throw new MobileSecurityEngineException("Exception to load definitions",
                        4);
            }
            DebugMseLogger.getInstance().debug("initialize successfully, loaded definition from "
                            + pingPongDefinitions.getDirectoryAt(pingPongDefinitions.getStagingIndex()).getPath());

        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Properties 1 and 2 are constants read without the lock. Properties 3 to 5 read definitions
     * under the read lock and fall back to null or an empty list when reading fails. Any unlisted
     * id throws IllegalArgumentException.
     */
    @Override
    public Object getProperty(int property) {
        Object result = null;
        switch (property) {
            case 1: {

                result = Version.NAME;

                break;
            }
            case 2: {

                result = Version.SEQUENCE;

                break;
            }
            case 32767: {

                result = new Bundle();
                Bundle bundle = (Bundle) result;
                if (!bundle.isEmpty()) {
                    // already obtained something, we are done
                } else {
                    result = null;
                }

                break;
            }
            case 3: {
                try {
                    readLock.lock();
                    try {
                        // An IllegalStateException from getVersion is logged, and the property is
                        // then returned as null.
                        result = definitions.getVersion();
                    } catch (IllegalStateException e) {
                        DebugMseLogger.getInstance().info(
                                "Return null definitions sequence since no definitions loaded.");
                    }
                } finally {
                    readLock.unlock();
                }
                break;
            }
            case 4: {

                try {
                    readLock.lock();
                    try {
                        result = definitions.getLocales();
                    } catch (IllegalStateException e) {
                        DebugMseLogger.getInstance().info(
                                "Return null definitions languages since no definitions loaded.");
                    }
                } finally {
                    readLock.unlock();
                }
                break;
            }
            case 5: {
                try {
                    readLock.lock();
                    // On success the list holds two entries in this order, the virus definitions
                    // then the engine config. If reading either sequence number throws, the result
                    // becomes an empty list rather than a partial one.
                    List<LiveUpdatePackage> list = new ArrayList<>();
                    result = list;
                    list.add(createLiveUpdatePackage(
                            legacyMode ? "2014.1" : "2.5",
                            "Norton Mobile Security Virus Definitions", "SymAllLanguages", definitions.getVersion()));
                    list.add(createLiveUpdatePackage("2015.1", "MSE Config", "SymAllLanguages",
                            EngineConfig.getInstance(context).getConfigSequence()));

                } catch (MobileSecurityEngineException e) {
                    DebugMseLogger.getInstance().info("exception to get lu packages: " + e);
                    result = Collections.emptyList();
                } catch (IllegalStateException e) {
                    DebugMseLogger.getInstance().info("exception to get lu packages: " + e);
                    result = Collections.emptyList();
                } finally {
                    readLock.unlock();
                }

                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported property " + property);
            }
        }
        return result;
    }

    /**
     * Applies one update package under the write lock. Definition packages must contain
     * malwaredefs.bin and carry a sequence number greater than the loaded one; they are then
     * copied to a staging directory and loaded. Config packages go to EngineConfig, and any other
     * product name is rejected.
     */
    @Override
    public void onLiveUpdate(LiveUpdatePackage pkg, File directory) {
        try {
            writeLock.lock();
            // Checks run in this order, so a call before initialize fails with
            // IllegalStateException even when the arguments are also invalid.
            if (pingPongDefinitions == null) {
                throw new IllegalStateException(
                        "This engine has not been intialized, should call initialize(File) first");
            }
            if (pkg == null || directory == null) {
                throw new MobileSecurityEngineException("Null parameters provided to live update",
                        5);
            }
            if (!directory.isDirectory()) {
                final String message = "The LiveUpdate contents directory for "
                                + pkg.getProduct() + " is not a valid directory:" + directory.getAbsolutePath();
                throw new MobileSecurityEngineException(message, 5);
            }

            DebugMseLogger.getInstance().debug("LiveUpdate product = " + pkg.getProduct() + ", sequence = "
                    + pkg.getSequenceNumber());
            // Product names are compared ignoring case.
            if ("Norton Mobile Security Virus Definitions".equalsIgnoreCase(pkg.getProduct())) {
                File original = new File(directory, "malwaredefs.bin");
                if (!original.exists()) {
                    throw new MobileSecurityEngineException("There is no definition file in directory "
                                    + directory.getAbsolutePath(), 1);
                }
                try {
                    // For example, with definitions 100 loaded, a package numbered 100 is rejected
                    // and 101 is accepted. When getVersion throws IllegalStateException, the check
                    // is skipped and any number is accepted.
                    long expected = pkg.getSequenceNumber();
                    long current = definitions.getVersion();
                    if (current >= expected) {
                        final String message =
                                "The LiveUpdate package is not newer than the old one, oldNumber="
                                        + current + ", newNumber=" + expected;
                        throw new MobileSecurityEngineException(message, 4);
                    }
                } catch (IllegalStateException ignored) {
                }

                // The file is copied into the directory given by getStagingDirectory and loaded
                // from there. If loading fails, loadStagedDefinition rolls back to the next
                // directory and rethrows.
                final StagingDirectory staging = pingPongDefinitions.getStagingDirectory();
                try {
                    IoUtils.copy(new File(directory, "malwaredefs.bin"),
                                    new File(staging.getWritableDirectory(), "malwaredefs.bin"));
                } catch (IOException e) {
                    throw new MobileSecurityEngineException("Exception while copying definition to staging directory", e,
                                    2);
                }
                loadStagedDefinition(staging);

                DebugMseLogger.getInstance().debug("Done LiveUpdate product = " + pkg.getProduct()
                                + ", new sequence = " + definitions.getVersion());

            } else if ("MSE Config".equalsIgnoreCase(pkg.getProduct())) {
                // Config packages skip the sequence check in this method; EngineConfig decides how
                // to apply them.
                final EngineConfig config = EngineConfig.getInstance(context);
                config.applyLiveUpdate(pkg, directory);
            } else {
                throw new MobileSecurityEngineException("Unsupported LiveUpate package: " + pkg.getProduct(),
                                5);
            }
        } finally {
            writeLock.unlock();
        }
    }
    /**
     * Loads definitions from one directory through the list form.
     */
    public void loadDefinitions(File directory) {
        loadDefinitions(Collections.singletonList(directory));
    }

    /**
     * Loads definitions under the write lock and, on success, replaces the backup in the
     * app-private "sucessfully_loaded_def" directory. A null or empty list is logged and ignored,
     * leaving current definitions untouched. On failure the backup is reloaded, yet the load error
     * is still thrown; if the backup also fails to load, the engine is left without definitions.
     */
    public void loadDefinitions(List directories) {
        if (directories == null || directories.isEmpty()) {
            DebugMseLogger.getInstance().info("no definition file to be loaded");
            return;
        }
        try {
            writeLock.lock();

            final File backupDirectory = context.getDir("sucessfully_loaded_def", Context.MODE_PRIVATE);
            MobileSecurityEngineException original = null;
            try {
                reloadDefinitions(directories);
            } catch (MobileSecurityEngineException ex) {
                original = ex;
                DebugMseLogger.getInstance().info(
                        "Try to restore the original definition because failed to load the new one: "
                                + ex.getMessage());
                try {
                    restoreFromBackupDir(backupDirectory);
                    DebugMseLogger.getInstance().info("Restore ok");
                } catch (MobileSecurityEngineException ex2) {
                    DebugMseLogger.getInstance().info(
                            "Failed to restore the original definition back: " + ex2.getMessage());
                    DebugMseLogger.getInstance().info(
                            "CAUTION!! Engine will run without definition unitl next restart");
                    // Rethrows the load error, not the restore error, so callers always see why
                    // the new definitions failed.
                    throw ex;
                }
            }
            // This is reached with a non-null error only after a successful restore. Throwing here
            // also skips the backup refresh below, so a failed load never replaces the stored
            // backup.
            if (original != null) {
                DebugMseLogger.getInstance().debug("Throw original exception out");
                throw original;
            }
            // make copy from the successfuly loaded definitions
            backupDefinitions(backupDirectory, directories);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Loads the malwaredefs.bin in one staging directory and, on success, records that directory
     * as the staging index. On any failure it rolls back to the next directory and rethrows. An
     * IOException from the staging calls is wrapped with code 2.
     */
    private void loadStagedDefinition(StagingDirectory staging) {
        try {
            DebugMseLogger.getInstance().debug(
                    "try to load def from staging dir: " + staging.getPath());
            List data = Collections.singletonList(staging.getWritableDirectory());
            reloadDefinitions(data);
            // The index is updated only after reloadDefinitions returns, so a failed load never
            // points it at the directory that failed.
            pingPongDefinitions.setStagingIndex(staging.getIndex());
        } catch (MobileSecurityEngineException e) {
            DebugMseLogger.getInstance().info(
                    "Try to restore the original def because fail to load the new definition: " + e.getMessage());
            restoreOriginalDefinition(staging);
            throw e;
        } catch (IOException e) {
            DebugMseLogger.getInstance().debug(
                    "Try to restore the other def because fail to load the new definition: " + e.getMessage());
            restoreOriginalDefinition(staging);
            throw new MobileSecurityEngineException(e, 2);
        }
    }

    /**
     * Switches to the directory after the failed one and reloads it. The index is set before the
     * reload so that, on success, it names what is loaded. On failure it is overwritten with -1,
     * which initialize treats as having no definitions.
     */
    private void restoreOriginalDefinition(StagingDirectory modified) {
        boolean rollbackSucceeded = true;
        try {
            StagingDirectory fallback = pingPongDefinitions.getNextDirectory(modified.getIndex());
            pingPongDefinitions.setStagingIndex(fallback.getIndex());
            reloadDefinitions(Collections.singletonList(fallback.getWritableDirectory()));
        } catch (MobileSecurityEngineException e) {
            rollbackSucceeded = false;
            DebugMseLogger.getInstance().info(
                    "Fail to restore the original definition: " + e.getMessage());
        } catch (IOException e) {
            rollbackSucceeded = false;
            DebugMseLogger.getInstance().info(
                    "Fail to restore the original definition: " + e.getMessage());
        }
        if (!rollbackSucceeded) {
            pingPongDefinitions.setStagingIndex(-1);
        }
    }

    /**
     * Clears all loaded definitions and both cached scan objects before loading the new
     * directories. If loadFromDirectories throws, the manager stays empty, and each caller follows
     * such a failure with a rollback.
     */
    private void reloadDefinitions(List dirs) {
        DebugMseLogger.getInstance().debug("Going to free all in-memory definition objects");
        definitions.reset();
        // Both cached contexts are dropped because they were built from the old definitions.
        // PermissionScanner receives its permission matcher only through its constructor, and
        // reset(scanner) does not replace it.
        cachedScanContext.set(null);
        cachedBehaviorContext.set(null);
        definitions.loadFromDirectories(dirs);

    }

    /**
     * Reloads from every subdirectory of the backup directory, such as the defdir0 and defdir1
     * folders written by backupDefinitions; plain files are ignored. A path that listFiles cannot
     * list counts as having no backup, as does a directory with no subdirectories.
     */
    private void restoreFromBackupDir(File directory) {
        File[] files = directory.listFiles();
        if (files == null || files.length == 0) {
            throw new MobileSecurityEngineException("No backup definitiosn found",
                    5);
        }
        List<File> list = new ArrayList<>();
        for(File file : files) {
            if (file.isDirectory()) {
                list.add(file);
            }
        }
        if (list.size() == 0) {
            throw new MobileSecurityEngineException("No backup definitiosn found",
                    5);
        }
        DebugMseLogger.getInstance().debug(
                "restore logic try to load definition from backup dir: " + directory.getAbsolutePath());
        reloadDefinitions(list);
    }
    /**
     * Replaces the backup with copies of each source's malwaredefs.bin; existing entries are
     * deleted first, and failed deletes are only logged. A source without the file is skipped
     * without using up a number: for sources A (file), B (none) and C (file), A goes to defdir0
     * and C to defdir1.
     */
    private static void backupDefinitions(File directory, List srcDirs) {
        File[] children = directory.listFiles();
        if (children != null) {
            for (File file : children) {
                try {
                    IoUtils.deleteRecursively(file);
                } catch (IOException e) {
                    DebugMseLogger.getInstance().debug("Failed to delete old backup file " + file.getPath());
                }
            }
        }
        int count = 0;
        for(File folder : (List<File>) srcDirs) {
            final File src = new File(folder, "malwaredefs.bin");
            if (!src.exists()) {
                continue;
            }
            File dir = new File(directory, "defdir" + count++);
            // Creating the folder or finding it already present both count as success.
            if (dir.mkdir() || dir.isDirectory()) {
                File dst = new File(dir, "malwaredefs.bin");
                try {
                    DebugMseLogger.getInstance().debug("Try to backup " + src.getPath() + " to " + dst.getPath());
                    IoUtils.copy(src, dst);
                } catch (IOException e) {
                    DebugMseLogger.getInstance().info(
                            "IOException to backup definition file " +  dst.getPath() + ": " +e.getMessage());
                    // The first copy or mkdir failure stops the loop, so only the folders written
                    // so far remain as the backup.
                    break;
                }
            } else {
                DebugMseLogger.getInstance().info("Failed to create def backup dir: " +  dir.getPath());
                break;
            }
        }
    }


    /**
     * Updates one setting under the write lock. Ids 1, 3 and 4 take a Boolean, and id 2 takes a
     * String that is stored lower-cased. Ids 5 and 6 are forwarded to EngineConfig and not held
     * here. A value of the wrong type becomes IllegalArgumentException, but a null Boolean fails
     * on unboxing with an unconverted NullPointerException.
     */
    @Override
    public void setSetting(int setting, Object value) {
        try {
            writeLock.lock();
            try {
                switch (setting) {
                    case 1: {
                        strictMode = (Boolean) value;
                        break;
                    }
                    case 2: {
                        language = IoUtils.toLowerCase((String) value);
                        break;
                    }
                    case 3: {
                        heuristicsEnabled = (Boolean) value;
                        break;
                    }
                    case 4: {
                        legacyMode = (Boolean) value;
                        break;
                    }
                    case 5: {
                        final EngineConfig config = EngineConfig.getInstance(context);
                        config.setPingEnabled((Boolean) value);
                        break;
                    }
                    case 6: {
                        final EngineConfig config = EngineConfig.getInstance(context);
                        config.setPingUploadEnabled((Boolean) value);
                        break;
                    }
                    default: {
                        throw new IllegalArgumentException("setting id is not supported, setting = "
                                        + setting + ", value = " + value);
                    }
                }
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("invalid value, " +  e.toString());
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns the value setSetting stored for the same id, with Booleans boxed. For ids 5 and 6 it
     * reads the override values back from EngineConfig. Unknown ids throw
     * IllegalArgumentException.
     */
    @Override
    public Object getSetting(int setting) {
        try {
            readLock.lock();
            switch (setting) {
                case 1: {
                    return strictMode;
                }
                case 2: {
                    return language;
                }
                case 3: {
                    return heuristicsEnabled;
                }
                case 4: {
                    return legacyMode;
                }
                case 5: {
                    return EngineConfig.getInstance(context).getPingEnabledOverride();
                }
                case 6: {
                    return EngineConfig.getInstance(context).getPingUploadEnabledOverride();
                }
                default: {
                    throw new IllegalArgumentException("setting id is not supported, setting = " + setting);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Scans one package described by the coordinator map and returns its detections as maps, one
     * per distinct threat name. The read lock is held for the whole scan, so definitions cannot
     * change midway. Definition errors are collected and rethrown only if nothing was detected,
     * and a non-empty result is also passed to PingReporter and SubmissionStorage.
     */
    @Override
    public List malwareScanFile(Map coordinator) {

        final DefinitionEntry[] entries;
        final PackagePropertyMatcher matcher;
        final boolean hasOther;
        final long version;
        PackageScanner scanner = null;
        List result;
        try {
            readLock.lock();
            // All definition data is read before scanning starts; version is the sequence number
            // sent with pings.
            entries = definitions.getThreatDefinitions();
            matcher = definitions.getThreatIndex();
            hasOther = definitions.hasOtherDefinitions();
            version = definitions.getVersion();
            result = new ArrayList();
            // Taking the cached scanner with getAndSet(null) gives this call sole use of it, so a
            // concurrent scan finds the slot empty and builds a new one. reset rebinds a reused
            // scanner to this coordinator and matcher.
            scanner = (PackageScanner) cachedScanContext.getAndSet(null);
            if (scanner == null) {
                scanner = new PackageScanner(coordinator, matcher, context);
            } else {
                scanner.reset(coordinator, matcher);
            }

            MobileSecurityEngineException lastEx = null;
            // check if any non-blocklist hits
            boolean matched = false;
            // check if any blocklist hits
            boolean matchedByBlockList = false;
            boolean installed = false;
            try {
                // If the install check fails, the error is kept and installed stays false, so only
                // response-blocklist entries still run.
                installed = scanner.isInstalled();
            } catch (MobileSecurityEngineException e) {
                lastEx = e;
            }
            for (DefinitionEntry applicable : entries) {
                // Clears the previous entry's result so that getResult below reflects only this
                // entry's match.
                scanner.setResult(null);
                // Entries that share an anchor index are skipped by hasResult once the scanner
                // holds a result for that anchor, for example one recorded by addResultId.
                final int anchor = applicable.getIndex();
                final boolean behaviorRequired = !applicable.getDefinition()
                               .getConfig().getItemList().isEmpty();
                // && binds tighter than ||, so an entry runs only if the package is installed (or it is a
                // response blocklist), its anchor has no result yet, and either heuristics are on
                // and it needs no behaviors, or strict mode is on and it needs some. With the
                // defaults (heuristics on, strict off), only entries without behaviors are
                // checked.
                if ((installed || applicable.isResponseBlockList()) && !scanner.hasResult(anchor)
                                && (heuristicsEnabled && !behaviorRequired
                                    || strictMode && behaviorRequired)) {
                    try {
                        if (applicable.getRequirement().matches(scanner)) {
                            if (applicable.isBlockList()) {
                                final Report record = applicable.getDefinition();
                                // A blocklist hit whose description is marked ignored adds no
                                // detection. It only marks the anchor as done and makes the later
                                // MasterKeyDetector step be skipped.
                                if (MalwareDefinitionFile.isIgnored(record.getDescription())) {
                                    scanner.addResultId(anchor);
                                    matchedByBlockList = true;
                                } else {
                                    // Builds a detection from the definition's count, name and
                                    // description, weighted by the scanner's result for this
                                    // entry.
                                    final PropertyRecord r = new PropertyRecord(record.getCount(),
                                                record.getName(), record.getDescription());
                                    final Integer attr = scanner.getResult();
                                    r.setWeight(attr);
                                    // Bit 0 of the limit field marks the record trusted; no other
                                    // bit is read here.
                                    if (record.hasLimit() && (record.getLimit()
                                                    & 1) != 0) {
                                        r.setTrusted(true);
                                    }
                                    if (record.hasEnabled()) {
                                        r.setRequired(record.isEnabled());
                                    }
                                    // Definitions with behavior items are reported only if at
                                    // least one behavior passes its permission rule. Definitions
                                    // without items are reported as exempt right away.
                                    if (record.hasConfig() && record.getConfig().getItemCount() > 0) {
                                        final LinkedHashMap behaviors = collectBehaviorDetails(record, scanner);
                                        if (!behaviors.isEmpty()) {
                                            r.setAttributes(behaviors);
                                            // An explicit priority wins; otherwise the highest
                                            // behavior severity is used, so behaviors with
                                            // severities 2 and 5 give a count of 5.
                                            if (record.hasPriority()) {
                                                r.setCount(record.getPriority());
                                            } else {
                                                r.setCount(findMaxValue(behaviors.values()));
                                            }
                                            r.markFlagged();
                                            result.add(r);
                                        }
                                    } else {
                                        r.markExempt();
                                        result.add(r);
                                    }
                                }
                            } else {
                                // A non-blocklist match adds nothing by itself; it only prevents
                                // the custom disallowed record that may be added after the loop.
                                matched = true;
                            }
                        }
                    } catch (MobileSecurityEngineException e) {
                        lastEx = e;
                    }
                }
            }
            // check for bluebox detections
            do {
                // The do/while(false) block allows an early exit with break. Without an APK, the
                // required String parameter is checked against detectionRules and the detector is
                // skipped. After an ignored blocklist hit, the detector is skipped as well.
                if (scanner.getApk() == null) {
                    final String apk = (String) PackageDataReader.getRequiredParameter(coordinator, String.class);
                    if (detectionRules.matchesDetection(apk)) {
                        result.add(detectionRules.createDetection());
                    }
                    break;
                }
                if (matchedByBlockList) {
                    break;
                }
                try {
                    MasterKeyDetector.scan(scanner, result);
                } catch (MobileSecurityEngineException e) {
                    DebugMseLogger.getInstance().debug("bluebox detector got exception, " + e.toString());
                    // A detector error is kept only if nothing failed earlier, so the first
                    // recorded error is the one that may be rethrown.
                    if (lastEx == null) {
                        lastEx = e;
                    }
                }
            } while (false);
            // ready to add custom non-behavior results
            if (hasOther && !matched && installed) {
                // This record is added when other definitions exist, the package is installed and
                // no non-blocklist entry matched; it is marked required.
                final PropertyRecord r = new PropertyRecord(-59210,
                        "Android.Disallowed", "custom disallowed");
                r.setRequired(true);
                result.add(r);
            }
            // Ping and submission see the list before deduplication, including duplicate and
            // suppressed records.
            if (!result.isEmpty()) {
                PingReporter.schedulePing(scanner, version, result, context);
                SubmissionStorage.getInstance(context).submit(scanner, result);
            }
            // check if not detected and an exception is thrown
            if (lastEx != null) {
                // Any detection is enough to swallow the error, even one that deduplication later
                // drops as suppressed.
                if (result.isEmpty()) {
                    throw lastEx;
                } else {
                    DebugMseLogger.getInstance().info(
                                    "Caught exception while scanning, swallowing because a definition matched: "
                                                    + lastEx.getMessage());
                }
            }

            // From here on, the result holds maps rather than PropertyRecord objects.
            result = deduplicateDetections(result);
        } finally {
            try {
                if (scanner != null) {
                    // The reader is reset before caching, so the cached scanner is put back only
                    // after resetDataReader has run. The nested finally releases the read lock
                    // even if this reset throws. The scanner returns to the cache while the read
                    // lock is still held, so no reload can run between the scan and the put-back.
                    scanner.resetDataReader(); // close fd
                    cachedScanContext.set(scanner);
                }
            } finally {
                readLock.unlock();
            }
        }

        return result;
    }

    /**
     * Passes the list through refine of the loaded greyware behaviors under the read lock. A
     * definition loading failure is logged and gives an empty list, while having no definitions
     * loaded becomes IllegalArgumentException.
     */
    @Override
    public List refineBehaviors(List input) {
        try {
            readLock.lock();
            try {
                final GreywareBehaviors behaviors = definitions.getGreywareBehaviors();
                return behaviors.refine(input);
            } catch (MobileSecurityEngineException e) {
                DebugMseLogger.getInstance().info(
                    "Failed to get greyware behaviors because of definitions loading failure: " + e.getMessage());
                return Collections.emptyList();
            } catch (IllegalStateException e) {
                DebugMseLogger.getInstance().info(
                    "Failed to get greyware behaviors because no definitions loaded.");
                throw new IllegalArgumentException("No greyware behavior definition loaded.");
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Runs during a scan with the read lock held. It refines the record's behavior items, checks
     * each one against its rule, and maps each passing behavior's lower-cased name to its details,
     * keeping refine's order. A behavior with no rule in the requirements map always passes, and
     * null greyware behaviors give an empty map.
     */
    private LinkedHashMap collectBehaviorDetails(final Report record,
                                                             final PackageScanner scanner) {
        final GreywareBehaviors behaviors = definitions.getGreywareBehaviors();
        final PermissionMatcher permissionMatcher = definitions.getRequirementContext();
        final Map requirements = definitions.getRequirements();
        // check behaviors and add detailed info
        final LinkedHashMap result = new LinkedHashMap();
        if (behaviors == null) {
            return result;
        }

        final List immediates = behaviors.refine(record.getConfig().getItemList());

        // Uses the same hand-off as the scan context: getAndSet(null) keeps the instance exclusive
        // to this call, and reset rebinds it to the current package scanner.
        PermissionScanner context = (PermissionScanner) cachedBehaviorContext.getAndSet(null);
        if (context == null) {
            context = new PermissionScanner(permissionMatcher, scanner);
        } else {
            context.reset(scanner);
        }
        for (final Object pref : immediates) {
            Rule requirement = (Rule) requirements.get(pref);
            if (requirement == null || requirement.matches(context)) {
                // The details use the language setting, and the severity under key 1 is the value
                // findMaxValue ranks.
                final Map data = getGreywareDetails(language, (String) pref);
                final String key = IoUtils.toLowerCase((String) pref);
                result.put(key, data);
            } else {
                DebugMseLogger.getInstance().debug("Permission not satisfied for behavior " + pref);
            }
        }
        if (context != null) {
            cachedBehaviorContext.set(context);
        }
        return result;
    }

    /**
     * Walks the list from the end so that the last record of each case-insensitive name wins,
     * while inserting at the front keeps survivors in their original order. For example, records
     * "A", "B", "a" give maps for "B" then "a". A suppressed record is dropped without claiming
     * its name. Every element must be a PropertyRecord.
     */
    private static List deduplicateDetections(List detections) {
        List deduplicated = new LinkedList();
        Set normalizeThreatNames = new HashSet(detections.size());

        // starting from last
        ListIterator<PropertyRecord> iterator = detections.listIterator(detections.size());
        while (iterator.hasPrevious()) {
            PropertyRecord result = iterator.previous();
            final String threatName = IoUtils.toLowerCase(result.getName());
            if (!normalizeThreatNames.contains(threatName) && !result.isSuppressed()) {
                normalizeThreatNames.add(threatName);
                deduplicated.add(0, result.toMap());
            } else {
                //Do not add duplicated or suppressed results.
            }
        }
        return deduplicated;
    }
}
