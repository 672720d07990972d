/*
 * Evaluates rule conditions against one APK, where each condition names a property, an operator
 * and a typed value. check() first parses and type-checks the operator and property. It then sends
 * the condition to a reader that takes the actual value from the manifest, the dex tables, the
 * archive entries, the signing certificates, PackageInfo, the file size or the supplied
 * parameters. That value is stored in lastValue and compared with the rule's value. The manifest
 * parser, the permission set and the dex counts are built on first use and reused by later calls,
 * all through the one PackageDataReader built in the constructor.
 */
package com.lanretro.starmobile.engine.mud;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.MobileSecurityEngineException;
import com.lanretro.starmobile.engine.PackageDataReader;
import com.lanretro.starmobile.engine.support.ManifestParseException;
import com.lanretro.starmobile.engine.support.ManifestParser;
import com.lanretro.starmobile.engine.core.support.model.Manifest;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.dextrie.DexFormatException;
import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.mud2.MudOperator;
import com.lanretro.starmobile.engine.mud2.MudProperty;
import com.lanretro.starmobile.engine.mud2.MudPropertyTypes;
import com.lanretro.starmobile.engine.detection.mud2.rule.MudCondition;
import com.lanretro.starmobile.mud.MudException;
import com.lanretro.starmobile.mud.MudParameter;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PropertyChecker {

    /**
     * Integer-keyed inputs: key 1 is read as the APK path, key 2 as an Integer score and key 6 as
     * optional digest bytes, while keys 3 and 4 are only passed on to the reader.
     */
    private final MudParameter parameters;

    private Context context;

    private PackageDataReader apkReader;

    /**
     * Created on the first getManifest() call and bound to the archive returned by getZipFile() at
     * that moment.
     */
    private ManifestParser manifestParser = null;

    /**
     * Unmodifiable union of used and declared permissions, filled by the first
     * collectPermissions() call.
     */
    private Set permissions = null;

    /**
     * Dex statistics keyed by MudProperty with Integer values, read all at once by the first
     * dex-based condition.
     */
    private Map dexCounts = null;

    /**
     * Measured value from the most recent check, such as a count, length, size, flag or installer
     * name. It is null after ACTION and PERMISSION checks, and it may already be set when a check
     * then throws.
     */
    public Object lastValue = null;

    public PropertyChecker(MudParameter parameters, Context context) {
        this.parameters = parameters;
        this.context = context;

        // The reader's keys 1, 2 and 3 receive parameters 1, 3 and 4 in that order.
        Map values = new HashMap<>();
        values.put(1, parameters.get(1));
        values.put(2, parameters.get(3));
        values.put(3, parameters.get(4));
        apkReader = new PackageDataReader(values, context, 0);
    }

    /**
     * Later calls return the cached set even if a different manifest is passed. Duplicates
     * collapse, so used {A,B} plus declared {B,C} gives {A,B,C}, a count of 3.
     */
    private Set collectPermissions(Manifest manifest) {
        if (permissions == null) {
            Set p1 = manifest.getUsedPermissions();
            Set p2 = manifest.getDeclaredPermissions();
            permissions = new HashSet(p1.size() + p2.size());
            permissions.addAll(p1);
            permissions.addAll(p2);
            // Wrapping the cached set keeps callers of the shared result from changing it.
            permissions = Collections.unmodifiableSet(permissions);
        }

        return permissions;
    }

    /**
     * Only the reader is reset; the cached parser, permission set and dex counts stay in place.
     */
    public final void release() {
        apkReader.reset();
    }

    /**
     * Returns whether the actual value satisfies the condition. A bad operator code, an unknown
     * property or a value of the wrong kind throws MudException with code 103 before any APK data
     * is read.
     */
    public final boolean check(MudCondition condition) {
        boolean result = true;

        // ensure the operator name is ok
        MudOperator op = parseOperator(condition);
        // ensure the property name is ok
        MudProperty prop = parsePropertyName(condition);

        // validate property value type and operator
        if (MudPropertyTypes.matchesType(Boolean.class, prop) && condition.hasBoolValue()) {
            // A boolean property with a boolean value allows EQUAL only.
            if (op != MudOperator.EQUAL) {
                throw new MudException("Boolean value can only be with '=='"
                        + "operator, with value ture or false",
                        103);
            }
        } else if ((MudPropertyTypes.matchesType(Long.class, prop) && condition.hasLongValue())
                || MudPropertyTypes.matchesType(Integer.class, prop) && condition.hasIntValue()) {
            // numeric values accept every operator
            ;
        } else if (MudPropertyTypes.matchesType(String.class, prop) && condition.hasStringValue()) {
            // String values allow only EQUAL and NOT_EQUAL, because the string checks below treat
            // any other operator as negation.
            if (!(op == MudOperator.EQUAL || op == MudOperator.NOT_EQUAL)) {
                throw new MudException("String value can only be with '=='"
                        + " or '!=' operator", 103);
            }
        } else {
            // Reached when the value kind does not match the property's declared type, for example
            // a string value given for an integer count.
            throw new MudException("Property " + prop.toString()
                    + " expects value of type "
                    + MudPropertyTypes.javaTypeOf(prop).toString(),
                    103);
        }

        switch (prop) {
            case CERTIFICATE_COUNT:
                result = checkCertificateCount(condition, op);
                break;
            case CLASS_COUNT:
            case DATA_SIZE:
            case DEX_SIZE:
            case FIELD_COUNT:
            case HEADER_SIZE:
            case LINK_SIZE:
            case METHOD_COUNT:
            case PROTO_COUNT:
            case STRING_COUNT:
            case TYPE_COUNT:
                // These ten properties share the dex count map, so only the first of them pays for
                // reading the dex data.
                result = checkDexProperty(condition, prop, op);
                break;
            case ENCLOSED_FILE_COUNT:
                result = checkEnclosedFileCount(condition, op);
                break;
            case HARDWARE_FEATURE_COUNT:
                // Every manifest-based case goes through getManifest(), which parses once and then
                // logs permissions and actions again on each call.
                Manifest manifest = getManifest();
                int cnt = manifest.getHardwareFeatures().size();
                lastValue = cnt;
                DebugMseLogger.getInstance().debug("extract value for " + MudProperty.fromValue(condition.getProperty()).toString()
                        + ": " + cnt);
                result = compareInts(condition.getIntValue(), cnt, op);
                break;
            case MIN_SDK_LEVEL:
                int sdk = getManifest().getMinSdkVersion();
                lastValue = sdk;

                result = compareInts(condition.getIntValue(), sdk, op);
                break;
            case ACTIVITY_COUNT:
                int activityCount = getManifest().getActivities().size();
                lastValue = activityCount;

                result = compareInts(condition.getIntValue(), activityCount, op);
                break;
            case SERVICE_COUNT:
                int serviceCount = getManifest().getServices().size();
                lastValue = serviceCount;

                result = compareInts(condition.getIntValue(), serviceCount, op);
                break;
            case RECEIVER_COUNT:
                int receiverCount = getManifest().getReceivers().size();
                lastValue = receiverCount;

                result = compareInts(condition.getIntValue(), receiverCount, op);
                break;
            case CONTENT_PROVIDER_COUNT:
                int contentPrdCount = getManifest().getProviders().size();
                lastValue = contentPrdCount;

                result = compareInts(condition.getIntValue(), contentPrdCount, op);
                break;
            case PERMISSION_COUNT:
                Set permissionSet = collectPermissions(getManifest());
                int permissionCount = permissionSet.size();
                lastValue = permissionCount;

                result = compareInts(condition.getIntValue(), permissionCount, op);
                break;
            case PERMISSION:
                result = checkPermission(condition, op);
                break;
            case PKGNAME_LEN:
                String packageName = getPackageInfo().packageName;
                // A null package name counts as length 0.
                int pkgnameLen = packageName == null ? 0 : packageName.length();
                lastValue = pkgnameLen;

                result = compareInts(condition.getIntValue(), pkgnameLen, op);
                break;
            case TITLE_LEN:
                PackageInfo pkg = getPackageInfo();
                String title = "";
                // Without applicationInfo the title stays empty, so its length is 0.
                if (pkg.applicationInfo != null) {
                    String apkItemTitle = (String) context.getPackageManager().getApplicationLabel(pkg.applicationInfo);
                    DebugMseLogger.getInstance().info("getPackageManager().getApplicationLabel(pkg.applicationInfo): " + apkItemTitle);
                    title = apkItemTitle;
                }
                DebugMseLogger.getInstance().info("title (pkg.applicationInfo.name): " + title);
                int apkItemLen = title == null ? 0 : title.length();
                lastValue = apkItemLen;
                result = compareInts(condition.getIntValue(), apkItemLen, op);
                break;
            case APK_FILE_SIZE:
                // Parameter 1 is used as a filesystem path; java.io.File.length() returns 0 for a
                // path that does not exist.
                String pathname = (String) parameters.get(1);
                File f = new File(pathname);
                long apkFileSize = f.length();
                lastValue = apkFileSize;

                long size = condition.getLongValue();

                // Mirrors compareInts for long values, with the file size on the left: a size of
                // 1000 against a rule of ">= 500" gives true.
                switch (op) {
                    case EQUAL:
                        result = apkFileSize == size;
                        break;
                    case NOT_EQUAL:
                        result = apkFileSize != size;
                        break;
                    case GREATER_OR_EQUAL:
                        result = apkFileSize >= size;
                        break;
                    case GREATER_THAN:
                        result = apkFileSize > size;
                        break;
                    case LESS_OR_EQUAL:
                        result = apkFileSize <= size;
                        break;
                    case LESS_THAN:
                        result = apkFileSize < size;
                        break;
                    default:
                        throw new MudException("unsuppprted operator for long value comparing: " + op);
                }
                break;
            case IS_PREINSTALLED:
                boolean expected = condition.getBoolValue();
                boolean actual = false;

                PackageInfo pkgInfo = getPackageInfo();
                // The package counts as preinstalled only when the FLAG_SYSTEM bit is set in its
                // application flags.
                if (pkgInfo.applicationInfo != null &&
                        (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    DebugMseLogger.getInstance().debug("pkg.applicationInfo.flags == " + pkgInfo.applicationInfo.flags);
                    actual = true;
                }
                lastValue = actual;

                // Only EQUAL reaches this point, so the result is a plain equality of the expected
                // and actual flags.
                result = expected == actual;
                break;
            case MOBSEC_SCORE:
                int targetScore = condition.getIntValue();
                // The engine score comes from parameter 2 and is not read from the APK.
                int engine_score = (Integer) parameters.get(2);
                lastValue = engine_score;

                result = compareInts(targetScore, engine_score, op);
                break;
            case ACTION:
                result = checkAction(condition, op);
                break;
            case ACTION_COUNT:
                int actionCount = getManifest().getActions().size();
                lastValue = actionCount;

                result = compareInts(condition.getIntValue(), actionCount, op);
                break;
            case APK_VERSION_CODE:
                int versionCode = getPackageInfo().versionCode;
                lastValue = versionCode;

                result = compareInts(condition.getIntValue(), versionCode, op);
                break;
            case INSTALLER_NAME: {
                result = checkInstallerName(condition, op);
                break;
            }
            default:
                // Reached by any property that has no case above, even after it has passed type
                // validation.
                throw new MudException("Property " + prop.toString() + " has not been implemented");
        }

        return result;
    }

    /**
     * Compares the actual value against the rule's value as "source op target". For example,
     * target 5 and source 7 with GREATER_THAN gives 7 > 5, which is true.
     */
    private static boolean compareInts(int targetValue, int sourceValue, MudOperator op) {
        boolean result = false;

        switch (op) {
            case EQUAL:
                result = sourceValue == targetValue;
                break;
            case NOT_EQUAL:
                result = sourceValue != targetValue;
                break;
            case GREATER_OR_EQUAL:
                result = sourceValue >= targetValue;
                break;
            case GREATER_THAN:
                result = sourceValue > targetValue;
                break;
            case LESS_OR_EQUAL:
                result = sourceValue <= targetValue;
                break;
            case LESS_THAN:
                result = sourceValue < targetValue;
                break;
            default:
                // Only the six comparison operators are handled; any other MudOperator value
                // throws.
                throw new MudException("unsuppprted operator for int value comparing: " + op);
        }

        return result;
    }

    /**
     * The match ignores case. Any operator other than EQUAL inverts the result, and since check()
     * admits only EQUAL and NOT_EQUAL for strings, that means NOT_EQUAL.
     */
    private boolean checkInstallerName(MudCondition condition, MudOperator op) {
        String targetInstallerName = condition.getStringValue();
        String installerName = "";
        try {
            // PackageManager.getInstallerPackageName throws IllegalArgumentException when the
            // package is not installed, which leaves installerName as the empty string.
            installerName = context.getPackageManager().getInstallerPackageName(getPackageInfo().packageName);
            DebugMseLogger.getInstance().debug("installer name is " + installerName);
            // No recorded installer is normalised to the empty string, so a rule value of ""
            // matches both that case and an uninstalled package.
            if (installerName == null) {
                installerName = "";
            }
        } catch (IllegalArgumentException iae) {
            // package not installed: keep the current installer name
        }
        lastValue = installerName;
        boolean result = installerName.equalsIgnoreCase(targetInstallerName);

        if (op != MudOperator.EQUAL) {
            result = !result;
        }
        return result;
    }

    /**
     * Tests whether the rule's action string appears among the manifest's actions, using an exact,
     * case-sensitive match.
     */
    private boolean checkAction(MudCondition condition, MudOperator op) {
        Manifest manifest = getManifest();

        boolean result = false;
        String actionName = condition.getStringValue();

        for (Iterator iter = manifest.getActions().iterator(); iter.hasNext(); ) {
            String item = (String) iter.next();
            if (item.equals(actionName)) {
                result = true;
                break;
            }
        }

        // A membership test has no single measured value, so lastValue is cleared.
        lastValue = null;

        // NOT_EQUAL turns the check into "action absent".
        if (op != MudOperator.EQUAL) {
            result = !result;
        }

        return result;
    }

    /**
     * Searches the union of used and declared permissions, so a permission found in either list
     * counts as present.
     */
    private boolean checkPermission(MudCondition condition, MudOperator op) {
        Manifest manifest = getManifest();

        boolean result = false;
        String permissionName = condition.getStringValue();

        for (Iterator iter = collectPermissions(manifest).iterator(); iter.hasNext(); ) {
            String item = (String) iter.next();
            if (item.equals(permissionName)) {
                result = true;
                break;
            }
        }

        lastValue = null;

        // NOT_EQUAL turns the check into "permission absent".
        if (op != MudOperator.EQUAL) {
            result = !result;
        }

        return result;
    }

    /**
     * Counts archive entries that are not directories and whose names do not start with
     * "META-INF/". For example, classes.dex, res/, META-INF/MANIFEST.MF and AndroidManifest.xml
     * give a count of 2.
     */
    private boolean checkEnclosedFileCount(MudCondition condition, MudOperator op) {
        ArchiveFile zipFile = getZipFile();
        Enumeration enumeration = zipFile.entries();

        int count = 0;
        while (enumeration.hasMoreElements()) {
            // Each enumerated entry can head a chain reached through getNext(), and the do-while
            // counts every entry in that chain, including the head.
            ArchiveEntry ze = (ArchiveEntry) enumeration.nextElement();

            // walk the chained entries, counting files outside META-INF/
            do {
                boolean ok;

                if (ze.isDirectory()) {
                    ok = false;
                } else {
                    String name = ze.getName();
                    // An entry with a null name is counted as a file.
                    ok = !(name != null && name.startsWith("META-INF/"));
                }

                if (ok) {
                    count++;
                }
            } while ((ze = ze.getNext()) != null);
        }
        lastValue = count;

        return compareInts(condition.getIntValue(), count, op);
    }

    /**
     * The count is the number of certificate hashes the reader reports; reader failures become
     * MudException code 100.
     */
    private boolean checkCertificateCount(MudCondition condition, MudOperator op) {
        try {
            int count = apkReader.getCertificateHashes().size();
            lastValue = count;

            return compareInts(condition.getIntValue(), count, op);
        } catch (MobileSecurityEngineException e) {
            throw new MudException(e.getMessage(), e, 100);
        }
    }

    private boolean checkDexProperty(MudCondition condition, MudProperty prop, MudOperator op) {
        //read dex file
        try {
            // The cache is assigned only after readProperties returns, so a parse failure leaves
            // it null and the next dex condition reads again.
            if (dexCounts == null) {
                Map counts = new HashMap();
                ArchiveFile zipFile = getZipFile();
                DexPropertyReader.readProperties(zipFile, counts);
                dexCounts = counts;
            }

            Integer count = (Integer) dexCounts.get(prop);
            lastValue = count;
            // A property missing from the map or a negative count throws code 100, but only after
            // lastValue has been set to that value.
            if (count == null || count.intValue() < 0) {
                throw new MudException("Invalid dex property value for " + prop + ": " + count, 100);
            }

            int targetValue = condition.getIntValue();
            int sourceValue = count.intValue();

            return compareInts(targetValue, sourceValue, op);
        } catch (DexFormatException pe) {
            // Malformed dex data throws MudException code 102.
            throw new MudException("Exception while parsing dex file, " + pe.getMessage(), pe, 102);
        }
    }

    /**
     * A null archive from the reader throws code 102 and a reader exception throws code 100, so
     * callers never receive null.
     */
    private ArchiveFile getZipFile() {
        try {
            ArchiveFile zipFile = apkReader.getZipFile();
            if (zipFile == null) {
                DebugMseLogger.getInstance().debug("can't create ZipFile for file " + parameters.get(1));
                throw new MudException("invalid zip file", 102);
            } else {
                return zipFile;
            }
        } catch (MobileSecurityEngineException e) {
            throw new MudException(e.getMessage(), e, 100);
        }
    }

    /**
     * File SHA-256 bytes passed as parameter 6 take precedence. The reader computes the digest only
     * when none were supplied.
     */
    public final byte[] getCertificateBytes() {
        // The array from parameter 6 is returned as is, without being checked or copied.
        final byte[] certBytesFromParam = (byte[]) parameters.get(6);
        if (certBytesFromParam == null) {
            try {
                return apkReader.getFileSha2();
            } catch (MobileSecurityEngineException e) {
                throw new MudException(e.getMessage(), e, 100);
            }
        } else {
            return certBytesFromParam;
        }
    }

    /**
     * A null PackageInfo throws MudException without an explicit code, unlike the reader failures,
     * which use code 100.
     */
    private PackageInfo getPackageInfo() {
        try {
            PackageInfo packageInfo = apkReader.getPackageInfo();
            if (null == packageInfo) {
                throw new MudException("No PackageInfo available, is not valid apk");
            } else {
                return packageInfo;
            }
        } catch (MobileSecurityEngineException e) {
            throw new MudException(e.getMessage(), e, 100);
        }
    }

    /**
     * An unknown operator code throws IllegalArgumentException, which is rethrown as MudException
     * code 103.
     */
    private static MudOperator parseOperator(MudCondition condition) {
        MudOperator op = null;

        try {
            op = MudOperator.fromCode(condition.getOperator());
        } catch (IllegalArgumentException ie) {
            throw new MudException(ie, 103);
        }

        return op;
    }

    /**
     * An unknown property value is rethrown as MudException code 103, in the same way as an
     * unknown operator.
     */
    private static MudProperty parsePropertyName(MudCondition condition) {
        MudProperty prop = null;

        try {
            prop = MudProperty.fromValue(condition.getProperty());
        } catch (IllegalArgumentException ie) {
            throw new MudException(ie, 103);
        }

        return prop;
    }

    /**
     * The parser is created and parses once, but the permission and action logging run on every
     * call.
     */
    private Manifest getManifest() {
        if (manifestParser == null) {
            // getZipFile() can throw here, leaving the parser null so that the next call tries
            // again.
            manifestParser = new ManifestParser(getZipFile());
        }

        try {
            Manifest manifest = manifestParser.getManifest();
            MudLog.logPermissions(manifest.getUsedPermissions(), manifest.getDeclaredPermissions());
            MudLog.logActions(manifest.getActions());

            return manifest;
        } catch (ManifestParseException e) {
            // Manifest parse failures throw code 102, the same code used for archive and dex
            // format errors.
            throw new MudException("Failed to parse manifest xml file", e,
                    102);
        }
    }

}
