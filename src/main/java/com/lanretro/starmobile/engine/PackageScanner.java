/*
 * Answers rule-engine queries about one package as the RuleContext whose accepts method decides
 * whether a scored rule entry holds. Each accepts call maps the entry's PackageProperty to one
 * matcher method, fed from the PackageDataReader or the parsed manifest, which sets bits in a
 * FlagSet. The answer is then the bit for the entry's flag id. Each property is evaluated at most
 * once per package, tracked in evaluatedKeys, except HAS_FILE, which is cached per flag id. reset
 * swaps in a new package and matcher and clears every cache, so one instance can serve many scans.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseBooleanArray;

import com.lanretro.starmobile.engine.definitions.PackageProperty;
import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.rules.FlagSet;
import com.lanretro.starmobile.engine.rules.RuleContext;
import com.lanretro.starmobile.engine.rules.Scored;
import com.lanretro.starmobile.engine.support.ManifestParseException;
import com.lanretro.starmobile.engine.support.ManifestParser;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.core.support.model.Manifest;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The scanner for package scanning. This class is reusable in order to cache matching results.
 */
public final class PackageScanner implements RuleContext {
    private final int scanFlags = PackageManager.GET_PERMISSIONS;
    private final ManifestDigestMatcher manifestDigestMatcher;
    private final HashSet resultIds;
    private final Context context;
    /**
     * Sized from the PackageProperty count at load factor 0.75 so one key per property fits
     * without rehashing.
     */
    private final HashSet evaluatedKeys =
            new HashSet(PackageProperty.values().length * 4 / 3 + 1, 0.75f);
    private final FlagSet flagSet;

    /**
     * Null until setResult is called, and null again after reset.
     */
    private Integer result = null;
    private PackagePropertyMatcher matcher;
    private PackageDataReader packageDataReader;
    private ManifestParser manifestParser;
    private SparseBooleanArray cachedMatches;
    private File apkFile;

    public PackageScanner(Map scanParameters, PackagePropertyMatcher matcher, Context context) {
        this.matcher = matcher;
        // reset clears this set but keeps it, so its size stays tied to the nextId of the matcher
        // given here.
        this.flagSet = new FlagSet(matcher.nextId);
        this.cachedMatches = new SparseBooleanArray();
        this.manifestDigestMatcher = new ManifestDigestMatcher();
        this.resultIds = new HashSet();
        this.context = context;
        this.packageDataReader = new PackageDataReader(scanParameters, context, this.scanFlags);
        this.manifestParser = null;
        // Scan parameter 1 holds the file path; a non-String value fails the cast, and a missing
        // entry makes the File constructor throw NullPointerException.
        this.apkFile = new File((String) scanParameters.get(1));
    }

    /**
     * Parse failures surface as MobileSecurityEngineException with code 2, carrying the
     * ManifestParseException as cause.
     */
    private Manifest getManifest() {
        try {
            return getManifestParser().getManifest();
        } catch (ManifestParseException e) {
            throw new MobileSecurityEngineException(
                    "Failed to parse manifest xml file", e,
                    2
            );
        }
    }

    /**
     * Builds the parser lazily from the reader's zip archive and keeps it until reset; with no
     * archive the package cannot be parsed and code 5 is thrown.
     */
    private ManifestParser getManifestParser() {
        if (manifestParser == null) {
            ArchiveFile f = packageDataReader.getZipFile();
            if (f != null) {
                manifestParser = new ManifestParser(f);
            } else {
                throw new MobileSecurityEngineException("Not an APK file",
                        5);
            }
        }
        return manifestParser;
    }

    @Override
    public final Integer getResult() {
        return result;
    }

    /**
     * Ids recorded here are what hasResult checks; reset clears them.
     */
    public final void addResultId(int id) {
        resultIds.add(id);
    }

    @Override
    public final void setResult(Integer result) {
        this.result = result;
    }

    /**
     * Reset a scanner instance with new app. No need to create a new scanner for new app.
     *
     * @param scanParameters The new app's scan parameters.
     * @param matcher        The matcher to be used for the new scan.
     */
    public final void reset(Map scanParameters, PackagePropertyMatcher matcher) {
        DebugMseLogger.getInstance().debug("pacakge scan state is reset with new parameters");
        // The data reader is switched to the new parameters first, which also drops its cached
        // permission, signature and certificate lists.
        if (packageDataReader != null) {
            packageDataReader.resetWithParameters(scanParameters);
        }
        flagSet.clear();
        cachedMatches.clear();
        evaluatedKeys.clear();
        resultIds.clear();
        result = null;
        if (manifestDigestMatcher != null) {
            manifestDigestMatcher.clearCache();
        }
        this.matcher = matcher;
        // Dropping the parser makes getManifestParser rebuild it from the new package's archive on
        // next use.
        this.manifestParser = null;
        this.apkFile = new File((String) scanParameters.get(1));
    }

    @Override
    public final boolean accepts(Scored entry) {
        PackageProperty key = (PackageProperty) entry.getValue();
        int id = entry.getFlagId();
        boolean result;

        // some PackageProperty elements can share the same matcher method
        if (key.equals(PackageProperty.PREFIX_STRING)) {
            key = PackageProperty.FULL_STRING;
        }

        // HAS_FILE results are cached per entry id rather than per key, because each id triggers
        // its own matchHasFile check.
        if (key.equals(PackageProperty.HAS_FILE)) {
            // Special handling of HAS_FILE key: evaluate the file name check method only
            // once for the same entry
            if (cachedMatches.indexOfKey(id) < 0) {
                result = matcher.matchHasFile(packageDataReader.getZipFile(), id,
                        manifestDigestMatcher);
                cachedMatches.put(id, result);
            } else {
                result = cachedMatches.get(id);
            }
        } else {
            // Only the first entry of a property runs its matcher; later entries of that property
            // skip it and only read their bit from flagSet.
            if (!evaluatedKeys.contains(key.getKey())) {
                switch (key) {
                    case PACKAGE_NAME:
                        matcher.matchPackageName(packageDataReader.getPackageInfo(), flagSet);
                        break;
                    case VERSION_CODE:
                        matcher.matchVersionCode(packageDataReader.getPackageInfo(), flagSet);
                        break;
                    case VERSION_NAME:
                        matcher.matchVersionName(packageDataReader.getPackageInfo(), flagSet);
                        break;
                    case PERMISSION:
                        matcher.matchPermissions(getManifest().getPermissions(), flagSet);
                        break;
                    case SF_SHA2:
                        matcher.matchSha2Digests(packageDataReader.getSignatures(), flagSet);
                        break;
                    case CERT_PUB_KEY_SHA2:
                        matcher.matchCertKeys(packageDataReader.getCertificateHashes(), flagSet);
                        break;
                    case MANIFEST_SHA1:
                        matcher.matchManifestSha1(packageDataReader.getSignatureList(), flagSet);
                        break;
                    case ACTIVITY_COUNT:
                        matcher.matchActivityCount(getManifest().getActivities().size(), flagSet);
                        break;
                    case SERVICE_COUNT:
                        matcher.matchServiceCount(getManifest().getServices().size(), flagSet);
                        break;
                    case RECEIVER_COUNT:
                        matcher.matchReceiverCount(getManifest().getReceivers().size(), flagSet);
                        break;
                    case APPLICATION_NAME:
                        // Checks only for installed packages.
                        if (packageDataReader.isInstalled()) {
                            matcher.matchApplicationLabel(packageDataReader.getPackageInfo(),
                                    context, flagSet);
                        }
                        break;
                    case FULL_STRING:
                        matcher.scanDexFile(packageDataReader.getZipFile(), flagSet);
                        break;
                    // Properties without a case set no flags here, yet the key is still marked
                    // evaluated below.
                    default:
                        break;
                }

                // Added only after the switch completes, so a matcher that throws leaves the key
                // unevaluated and a later entry retries it.
                evaluatedKeys.add(key.getKey());
            }

            result = flagSet.get(id);
        }

        return result;
    }

    public final boolean isFakeIdDetected() {
        return packageDataReader.isFakeIdDetected();
    }

    public final boolean hasResult(int id) {
        return resultIds.contains(id);
    }

    public final boolean isInstalled() {
        return packageDataReader.isInstalled();
    }

    public final byte[] getManifestHash() {
        return packageDataReader.getManifestDigest();
    }

    public final byte[] getFileSha2() {
        return packageDataReader.getFileSha2();
    }

    public final ArchiveFile getApk() {
        return packageDataReader.getZipFile();
    }

    public final List getPermissionList() {
        return packageDataReader.getPermissions();
    }

    public final PackageInfo getPackageInfo() {
        return packageDataReader.getPackageInfo();
    }

    public final void resetDataReader() {
        packageDataReader.reset();
    }

    /**
     * Goes through getManifestParser, so it throws code 5 when the package has no readable
     * archive.
     */
    public final boolean hasDexFile() {
        return getManifestParser().hasDexFile();
    }

    public final File getFile() {
        return apkFile;
    }
}
