package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.lanretro.starmobile.engine.support.ByteKey;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.mud2.MudOperator;
import com.lanretro.starmobile.engine.definitions.NameNormalizer;
import com.lanretro.starmobile.engine.definitions.PackageProperty;
import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.proto.PropertyPairDef;
import com.lanretro.starmobile.engine.proto.StringValueDef;
import com.lanretro.starmobile.engine.dextrie.DexFormatException;
import com.lanretro.starmobile.engine.dextrie.DexStringReader;
import com.lanretro.starmobile.engine.dextrie.IndexPair;
import com.lanretro.starmobile.engine.dextrie.TrieBuilder;
import com.lanretro.starmobile.engine.dextrie.TrieMatchVisitor;
import com.lanretro.starmobile.engine.dextrie.TrieWalkerFactory;
import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.rules.FlagSet;
import com.lanretro.starmobile.engine.rules.PropertyValue;
import com.lanretro.starmobile.engine.rules.Scored;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipException;

/**
 * Matchers for the 'properties' section of a definitions.
 *
 */
public final class PackagePropertyMatcher implements ScanResultFactory {

  /**
   * All property kinds draw IDs from this one counter, so an ID is unique across every map below
   * and can index one shared FlagSet. Example: package name "a" gets 0, a version code condition
   * gets 1, and "a" again returns 0.
   */
  int nextId = 0;  // starting ID for properties

  // Simple exact value matchers
  private final Map<String, Integer> packageNameIds = new HashMap<String, Integer>();
  private final Map<String, Integer> appNameIds = new HashMap<String, Integer>();
  private final Map<ByteKey, Integer> sha2Ids = new HashMap<ByteKey, Integer>();
  private final Map<ByteKey, Integer> certKeyIds = new HashMap<ByteKey, Integer>();
  private final Map<String, Integer> manifestHashIds = new HashMap<String, Integer>();
  private final Map<String, Integer> permissionIds = new HashMap<String, Integer>();

  /**
   * Once true, no more pairs may be added; only finalizePropertyPairs sets it.
   */
  private boolean finalized = false;
  // Set to null by finalizePropertyPairs.
  private Map<FileCheckKey, Integer> hasFileIds = new HashMap<FileCheckKey, Integer>();
  // Populated from hasFileIds by finalizePropertyPairs.
  private SparseArray<FileCheckKey> indexToStrings = null;
  /**
   * FULL_STRING and PREFIX_STRING pairs share one trie entry per byte string; the full-string ID
   * is the entry's exit index and the prefix ID its enter index.
   */
  private TrieBuilder stringTrieBuilder = new TrieBuilder();
  /**
   * Built from the trie builder by finalizePropertyPairs and null until then, so scanDexFile needs
   * finalization first.
   */
  private TrieWalkerFactory stringMatcher = null;

  // Matchers that involve matching an arbitrary string to patterns
  private final Map<String, Integer> packageRegexIds = new HashMap<String, Integer>();
  private final List<PatternIndex> packageRegexes = new ArrayList<PatternIndex>();
  private final Map<String, Integer> appRegexIds = new HashMap<String, Integer>();
  private final List<PatternIndex> appRegexes = new ArrayList<PatternIndex>();
  private final Map<String, Integer> versionRegexIds = new HashMap<String, Integer>();
  private final List<PatternIndex> versionRegexes = new ArrayList<PatternIndex>();

  // Integer Numerical matchers that just use standard operators.
  private final Map<IntegralCondition, Integer> versionCodeIds = new HashMap<IntegralCondition, Integer>();
  private final Map<IntegralCondition, Integer> activityCountIds = new HashMap<IntegralCondition, Integer>();
  private final Map<IntegralCondition, Integer> receiverCountIds = new HashMap<IntegralCondition, Integer>();
  private final Map<IntegralCondition, Integer> serviceCountIds = new HashMap<IntegralCondition, Integer>();

  // Non-standard matchers
  private final Map<VersionRequirement, Integer> versionInequalityIds = new HashMap<VersionRequirement, Integer>();

  /**
   * The same operator and value always map to the same ID. Throws if the int32 value is absent or
   * the operator value is not a known MudOperator.
   */
  private int addIntPair(final PropertyPairDef pair, final PackageProperty property,
      final Map<IntegralCondition, Integer> ids) {
    if (!pair.hasInt32Value()) {
      throw new MobileSecurityEngineException("Package property pair " + property
          + " missing int32 value", 4);
    }

    final MudOperator operator = toOperator(pair.getOperatorValue());
    return lookupId(ids, new IntegralCondition(operator, pair.getInt32Value()));
  }

  /**
   * A value that NameNormalizer does not turn into a regex is matched exactly. Otherwise the
   * normalized regex is the key, so two raw values with the same regex share one ID. The raw value
   * then only appears in the error message.
   */
  private int addStringPair(final PropertyPairDef pair, final Map string_ids, final Map string_regex_ids,
                            final List<PatternIndex> string_regexes, final String idType) {
    int index;
    final String value = pair.getStringValue();
    final String regex = NameNormalizer.normalize(value);
    if (regex == null) {
      index = lookupId(string_ids, value);
    } else {
      index = addPatternId(string_regex_ids, string_regexes, regex, idType, value);
    }
    return index;
  }

  /**
   * Returns the existing ID for an equal key, or takes the next ID from nextId and records it, so
   * duplicate definitions collapse onto one flag.
   */
  private int lookupId(final Map ids, final Object value) {
    int id;
    final Integer intId = (Integer) ids.get(value);
    if (intId != null) {
      id = intId.intValue();
    } else {
      id = nextId;
      nextId++;
      ids.put(value, id);
    }
    return id;
  }

  /**
   * Keyed by the regex string, so each distinct regex is compiled once. The compiled pattern goes
   * into the list that the matchers iterate.
   */
  private int addPatternId(final Map regex_ids, final List<PatternIndex> regexes, final String regex,
      final String idType, final String value) {
    int id;
    final Integer intId = (Integer) regex_ids.get(regex);
    if (intId != null) {
      id = intId.intValue();
    } else {
      id = nextId;
      nextId++;
      regex_ids.put(regex, id);

      try {
        final Pattern pattern = Pattern.compile(regex);
        regexes.add(new PatternIndex(pattern, id));
      } catch (final PatternSyntaxException e) {
        throw new MobileSecurityEngineException("Created invalid regex \"" + regex + "\" from "
            + idType + " name pattern \"" + value + "\"", e, 5);
      }
    }
    return id;
  }

  /**
   * Turns an unknown operator in the definitions into a MobileSecurityEngineException instead of
   * an IllegalArgumentException.
   */
  private static MudOperator toOperator(final int value) {
    try {
      return MudOperator.fromCode(value);
    } catch (final IllegalArgumentException e) {
      throw new MobileSecurityEngineException("Invalid property operator value in definitions", e,
          4);
    }
  }

  /**
   * Parses a PropertyPairDef into a PropertyValue and registers its value, so that later
   * matching can decide whether the property is present.
   */
  private Scored addPackagePropertyPair(final PropertyPairDef pair) {
    // Matchers built at finalization would not see pairs added afterwards.
    if (finalized) {
      throw new IllegalStateException("addPackagePropertyPair called after finalizePropertyPairs");
    }
    final PackageProperty property;
    try {
      property = PackageProperty.fromId(pair.getPropertyId());
    } catch (final IllegalArgumentException e) {
      throw new MobileSecurityEngineException("Invalid property pair value in definitions", e,
          4);
    }

    final int propertyId;
    switch (property) {
      case PACKAGE_NAME:
        // The operator is not part of the key, so EQUAL and NOT_EQUAL pairs with the same value
        // share one ID.
        checkStringPair(property, pair, true); // equal operator
        propertyId = addStringPair(pair, packageNameIds, packageRegexIds, packageRegexes, "package");
        break;
      case VERSION_CODE:
        propertyId = addIntPair(pair, property, versionCodeIds);
        break;
      case ACTIVITY_COUNT:
        propertyId = addIntPair(pair, property, activityCountIds);
        break;
      case RECEIVER_COUNT:
        propertyId = addIntPair(pair, property, receiverCountIds);
        break;
      case SERVICE_COUNT:
        propertyId = addIntPair(pair, property, serviceCountIds);
        break;
      case PERMISSION:
        checkStringPair(property, pair, true); // equal operator
        propertyId = lookupId(permissionIds, pair.getStringValue());
        break;
      case VERSION_NAME:
        checkStringPair(property, pair, false); // Inequality operators allowed
        final String value = pair.getStringValue();
        final String regex = NameNormalizer.normalize(value);
        if (regex == null) { // Not a pattern; may be numerical (i.e. x.y.z)
          final MudOperator operator = toOperator(pair.getOperatorValue());
          // create returns null when the operator cannot apply to this value, and that is rejected
          // as a definition error.
          final VersionRequirement requirement = VersionRequirement.create(operator, value);
          if (requirement == null) {
            throw new MobileSecurityEngineException(
                "Invalid inequality operator used with non-numerical package version: " + operator + " "
                    + pair.getStringValue(), 4);
          }
          propertyId = lookupId(versionInequalityIds, requirement);
        } else {
          propertyId = addPatternId(versionRegexIds, versionRegexes, regex, "version", value);
        }
        break;
      case SF_SHA2:
        checkSha256Pair(property, pair); // equal operator
        propertyId = lookupId(sha2Ids, new ByteKey(pair.getBytesValue().toByteArray()));
        break;
      case CERT_PUB_KEY_SHA2:
        checkSha256Pair(property, pair); // equal operator
        propertyId = lookupId(certKeyIds, new ByteKey(pair.getBytesValue().toByteArray()));
        break;
      case MANIFEST_SHA1:
        checkStringPair(property, pair, true); // equal operator
        propertyId = lookupId(manifestHashIds, pair.getStringValue());
        break;
      case FULL_STRING: {
        checkBytesPair(property, pair); // equal operator
        final byte[] bytes = pair.getBytesValue().toByteArray();
        // An existing entry may already carry a prefix ID for the same bytes. Only its exit index
        // is filled, and the enter index is left as is.
        final IndexPair indexPair = (IndexPair)stringTrieBuilder.get(bytes);
        Integer idInt;
        if (indexPair != null) {
          idInt = indexPair.getExitIndex();
          if (idInt == null) {
            idInt = Integer.valueOf(nextId);
            nextId++;
            indexPair.setExitIndex(idInt);
          }
        } else {
          idInt = Integer.valueOf(nextId);
          nextId++;
          final IndexPair newIndexPair = new IndexPair();
          newIndexPair.setExitIndex(idInt);
          stringTrieBuilder.put(bytes, newIndexPair);
        }
        propertyId = idInt.intValue();
        break;
      }
      case PREFIX_STRING: {
        checkBytesPair(property, pair); // equal operator
        final byte[] bytes = pair.getBytesValue().toByteArray();
        // Mirrors FULL_STRING with the enter index, so one byte string can hold both a prefix ID
        // and a full-string ID.
        final IndexPair indexPair = (IndexPair)stringTrieBuilder.get(bytes);
        Integer idInt;
        if (indexPair != null) {
          idInt = indexPair.getEnterIndex();
          if (idInt == null) {
            idInt = Integer.valueOf(nextId);
            nextId++;
            indexPair.setEnterIndex(idInt);
          }
        } else {
          idInt = Integer.valueOf(nextId);
          nextId++;
          final IndexPair newIndexPair = new IndexPair();
          newIndexPair.setEnterIndex(idInt);
          stringTrieBuilder.put(bytes, newIndexPair);
        }
        propertyId = idInt.intValue();
        break;
      }
      case APPLICATION_NAME:
        checkStringPair(property, pair, true); // equal operator
        propertyId = addStringPair(pair, appNameIds, appRegexIds, appRegexes, "application");
        break;
      case HAS_FILE:
        if (!pair.hasFileValue()) {
          throw new MobileSecurityEngineException("Package property pair " + property
              + " missing string value", 4);
        }

        checkOperator(property, pair);
        final StringValueDef stringValue = pair.getFileValue();
        // FileCheckKey is the dedup key, so equal file checks get the same ID.
        // finalizePropertyPairs later inverts this map by ID.
        final FileCheckKey key = new FileCheckKey(stringValue);
        final Integer keyIndexInt = hasFileIds.get(key);
        if (keyIndexInt != null) {
          propertyId = keyIndexInt.intValue();
        } else {
          propertyId = nextId;
          nextId++;
          hasFileIds.put(key, propertyId);
        }
        break;
      default:
        throw new MobileSecurityEngineException("Unexpected PackageProperty value: "
            + property, 5);
    }

      // create the PropertyValue instance
    return pair.hasWeight() ? new PropertyValue(property, propertyId, Integer.valueOf(pair.getWeight())) :
        new PropertyValue(property, propertyId);
  }

  /**
   * Removes leading and trailing Unicode spaces from arbitrary CharSequence
   *
   * CharSequence is common interface for String CharBuffer and some other classes
   * This method is used in matchLabelLocales below.
   * {@code String.trim} is not used, because it removes all chars up to ASCII 32
   * (including control chars) rather than Unicode space characters.
   *
   * @param s char sequence which has to be trimmed
   * @return trimmed {@code String} or {@code null} if the argument is {@code null}
   */
  private static String trimUnicodeSpaces(final CharSequence s) {
    if (s == null) {
      return null;
    }

    // Example: for "  ab " leading stops at 2 and trailing at 3, giving "ab". An all-space input
    // leaves leading at its length, so the result is an empty string, not null.
    int leading = 0;
    int trailing = s.length() - 1;

    while ((leading < s.length()) && Character.isSpaceChar(s.charAt(leading))) {
      leading++;
    }

    while ((trailing > leading) && Character.isSpaceChar(s.charAt(trailing))) {
      trailing--;
    }

    return s.subSequence(leading, trailing + 1).toString();
  }

  /**
   * Checks that a bytes value is available and that the operator is an equality operator.
   */
  private static void checkBytesPair(final PackageProperty property, final PropertyPairDef pair) {
    if (!pair.hasBytesValue() || (pair.getBytesValue() == null)
        || (pair.getBytesValue().toByteArray() == null)) {
      throw new MobileSecurityEngineException("Package property pair" + property
          + " missing bytes values", 4);
    }

    // Both the value and the operator are checked; only EQUAL and NOT_EQUAL pass.
    checkOperator(property, pair);
  }

  private static void checkStringPair(final PackageProperty property, final PropertyPairDef pair,
      final boolean checkOperator) {
    if (!pair.hasStringValue()) {
      throw new MobileSecurityEngineException("Package property pair " + property
          + " missing string value", 4);
    }
    // When false, any operator value is accepted here; VERSION_NAME relies on this to allow
    // inequality operators.
    if (checkOperator) {
      checkOperator(property, pair);
    }
  }

  /** Generic matcher that works for integers. It finds integers that satisfy the conditions. */
  private static void collectMatchingKeys(final Integer value, final FlagSet flags,
      final Map ids) {
    // A null value sets no flags. Every satisfied condition sets its flag, so one value can set
    // several IDs.
    if (value != null) {
      for (final Iterator it = ids.entrySet().iterator(); it.hasNext();) {
        final Map.Entry entry = (Map.Entry) it.next();
        if (((IntegralCondition) entry.getKey()).matches(value)) {
          flags.set(((Integer) entry.getValue()).intValue());
        }
      }
    }
  }

  /**
   * Generic implementation of regular expression matching. Often the same matching strings would
   * match several regular expressions, so this routine collects all the ones that match.
   */
  private static boolean matchPatterns(final String value, final List<PatternIndex> regexes,
      final FlagSet flags) {
    boolean found = false;

    for (final PatternIndex regex : regexes) {
      // matches() requires the whole string to match, not a substring. The loop does not stop at
      // the first hit, so every matching pattern sets its flag.
      if (regex.getPattern().matcher(value).matches()) {
        found = true;
        flags.set(regex.getIndex());
      }
    }

    return found;
  }

  /**
   * Generic exact matcher. Sets the flag of the key's ID if the key is known.
   */
  private static boolean matchKey(final Map ids, final Object key, final FlagSet flags) {
    boolean result;

    final Integer idInt = (Integer) ids.get(key);
    if (idInt != null) {
      flags.set(idInt.intValue());
      result = true;
    } else {
      result = false;
    }

    return result;
  }

  private static void checkOperator(final PackageProperty property, final PropertyPairDef pair) {
    final int operator = pair.getOperatorValue();
    // Ordering operators are rejected for properties that only support exact comparison.
    if ((operator != MudOperator.EQUAL.getCode())
        && (operator != MudOperator.NOT_EQUAL.getCode())) {
      throw new MobileSecurityEngineException("Invalid operator in " + property
          + " property pair: " + operator + ". Only equality and inequality are supported.",
          4);
    }
  }

  /**
   * Checks that the pair holds a bytes value of exactly 32 bytes (SHA-256) with an equality operator.
   */
  private static void checkSha256Pair(final PackageProperty property, final PropertyPairDef pair) {
    checkBytesPair(property, pair); // equal operators only

    // SHA-256 digests are 32 bytes, so a value of any other length could never equal a computed
    // digest.
    final int expected_size = 32;
    int actual_size = pair.getBytesValue().size();

    if (actual_size != expected_size) {
      throw new MobileSecurityEngineException("Invalid bytes size in " + property
          + " property pair.  Expected " + expected_size + ", got " + actual_size,
          4);
    }
  }

  /**
   * <p>Code gets package label locale independent, trying the root locale, the current locale
   * and all available locales in turn.
   * An exception thrown at updateConfiguration() is not caught.
   *
   * @param packageInfo
   * @param context
   * @param flags
   * @return true if there is matched label locale / match pattern
   */
  private boolean matchLabelLocales(final PackageInfo packageInfo,
      final Context context, final FlagSet flags) {

    boolean succeed = false;
    final PackageManager manager = context.getPackageManager();
    final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
    Resources unrestrictedResources = null;
    final String appDir = applicationInfo.sourceDir;
    final String publicSourceDir = applicationInfo.publicSourceDir;

    try {
      // The scanned package's own resources are used when it has a source path. If the lookup
      // fails or no path is set, its label cannot be read, so no label matches.
      if ((appDir != null) || (publicSourceDir != null)) {
        unrestrictedResources = manager.getResourcesForApplication(applicationInfo);
      }
    } catch (final PackageManager.NameNotFoundException e) {
      // do nothing.
    }
    if (unrestrictedResources == null) {
      return succeed;
    }

    final DisplayMetrics metrics = unrestrictedResources.getDisplayMetrics();
    // Clone current device configuration and locale separately
    final Configuration newConfig = new Configuration(unrestrictedResources.getConfiguration());
    // Saved so each iteration can put the original locale back.
    final Locale preLocale = unrestrictedResources.getConfiguration().locale;

    // locale list up
    final List<Locale> locales = new ArrayList<Locale>();
    // Locale.ROOT is tried first, and only on Gingerbread and later. Then come the current locale
    // and every available one; duplicates are possible and are simply checked again.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      locales.add(Locale.ROOT);
    }
    locales.add(preLocale);
    locales.addAll(Arrays.asList(Locale.getAvailableLocales()));

    final Iterator iter = locales.iterator();
    boolean found = false;
    boolean found_regex = false;

    while (iter.hasNext()) {
      // update the configuration to the some locale
      newConfig.locale = (Locale) iter.next();
      String label;
      try {
        unrestrictedResources.updateConfiguration(newConfig, metrics);
        // The label resource resolves to per-locale text and is trimmed of Unicode spaces before
        // comparison.
        label = trimUnicodeSpaces(unrestrictedResources.getText(applicationInfo.labelRes));
      } catch (final Resources.NotFoundException e) {
        // A locale without the label resource is skipped; the finally block still restores the
        // configuration.
        continue; // skip to next loop iteration
      } finally {
        // restore the original configuration
        newConfig.locale = preLocale;
        // Runs on every iteration, including skipped ones, so the resources never stay switched to
        // a probed locale.
        unrestrictedResources.updateConfiguration(newConfig, metrics);
      }

      if (label != null) {
        found = matchKey(appNameIds, label, flags);
        found_regex = matchPatterns(label, appRegexes, flags);
        // Stops at the first locale whose label matches exactly or by pattern; later locales are
        // not tried.
        if (found || found_regex) {
          break;
        }
      }
    }
    succeed = found || found_regex;

    return succeed;
  }

  @Override
  public final Scored createResult(final Object value) {
    return addPackagePropertyPair((PropertyPairDef)value);
  }

  @Override
  public final List createList(final RecordList value) {
    return value.getPairs();
  }

  /**
   * Builds the string trie, drops its builder and moves hasFileIds into indexToStrings keyed by
   * ID. Callable only once; after it, addPackagePropertyPair throws.
   */
  public final void finalizePropertyPairs() {
    if (finalized) {
      throw new IllegalStateException("finalizePropertyPairs called more than once");
    }
    stringMatcher = stringTrieBuilder.build();
    stringTrieBuilder = null;

    // uses hasFileIds to populate indexToStrings
    indexToStrings = new SparseArray<FileCheckKey>();
    final Iterator<Map.Entry<FileCheckKey, Integer>> iterator = hasFileIds.entrySet().iterator();
    while(iterator.hasNext()) {
      final Map.Entry<FileCheckKey, Integer> entry = iterator.next();
      // Removing while copying empties the map entry by entry before it is dropped.
      iterator.remove();
      indexToStrings.put(entry.getValue(),
                                entry.getKey());
    }

    hasFileIds = null;
    finalized = true;
  }

  /**
   * Finds the matching activity counts.
   *
   * @param count The number of activities including aliases.
   * @param flags Flags to turn on for matching, will not be initialized.
   */
  public final void matchActivityCount(final Integer count, final FlagSet flags) {
    collectMatchingKeys(count, flags, activityCountIds);
  }

  /**
   * Finds the matching permission keys.
   *
   * @param permissions The list of permissions for the package.
   * @param flags Flags to turn on for each matching permission. Will not be initialized.
   */
  public final void matchPermissions(final Set permissions, final FlagSet flags) {
    for (final Iterator it = permissions.iterator(); it.hasNext();) {
      // Each permission is looked up exactly and unknown ones are ignored. A null set throws.
      matchKey(permissionIds, (String) it.next(), flags);
    }
  }

  /**
   * Finds the matching application names.
   *
   * @param packageInfo The information about the apk file that is being scanned.
   * @param context Application context (required for some properties).
   * @param flags Flags to track matching; will not be initialized.
   * @return true if there was an application label locale matching the flags.
   *         (assuming the flags were initialized to 0 before calling)
   */
  public final boolean matchApplicationLabel(final PackageInfo packageInfo, final Context context, final FlagSet flags) {
    boolean found = false;
    // Null package info or application info returns false without touching the flags.
    if ((packageInfo != null) && (packageInfo.applicationInfo != null)) {

      found = matchLabelLocales(packageInfo, context, flags);
    }
    return found;
  }

  /**
   * Checks for matching to the package name and its regexes.
   *
   * @param packageInfo The information about the apk file that is being scanned.
   * @param flags Flags to track matchings, will not be initialized.
   * @return true if there was at least one successful match. To find exactly which were matched look
   *         at the flags (assuming they were initialized to 0 before calling).
   */
  public final boolean matchPackageName(final PackageInfo packageInfo, final FlagSet flags) {
    boolean found = false;

    ApplicationInfo info = null;
    if (packageInfo != null) {
      info = packageInfo.applicationInfo;
    }
    if ((info != null) && (info.packageName != null)) {

      found = matchKey(packageNameIds, info.packageName, flags);

      // matchPatterns is evaluated first so it always runs and sets its flags even when the exact
      // match already succeeded.
      if (matchPatterns(info.packageName, packageRegexes, flags) || found) {
        found = true;
      }
    }
    return found;
  }

  /**
   * Checks whether the archive satisfies the file check registered under the given property ID.
   *
   * @param jarFile The already open APK file.
   * @param indexInt The property ID of the file check.
   * @param match An item that performs the file check.
   * @return true if the file matched.
   */
  public final boolean matchHasFile(final ArchiveFile jarFile, final Integer indexInt,
      final ManifestDigestMatcher match) {
    if (jarFile == null) {
      return false;
    }

    // indexToStrings exists only after finalizePropertyPairs, so this must run after it. An ID
    // with no file check yields null from the SparseArray, which is passed on to the matcher.
    return match.matches(indexToStrings.get(indexInt.intValue()), jarFile);
  }

  /**
   * Finds all Signature-File-SHA2 matches.
   *
   * @param sha2Sums The SHA2 checksums of the files.
   * @param flags Flags to track signature-file matchings, will not be initialized.
   * @return true if there was at least one match.
   */
  public final boolean matchSha2Digests(final List sha2Sums, final FlagSet flags) {
    boolean found = false;

    if (sha2Sums != null) {

      for (final Iterator it = sha2Sums.iterator(); it.hasNext();) {
        // matchKey comes before "|| found" so every digest is looked up and flagged even after an
        // earlier hit.
        found = matchKey(sha2Ids, new ByteKey((byte[]) it.next()), flags) || found;
      }
    }

    return found;
  }

  public final void matchReceiverCount(final Integer count, final FlagSet flags) {
    collectMatchingKeys(count, flags, receiverCountIds);
  }

  public final boolean matchCertKeys(final List certKeySHA2, final FlagSet flags) {
    boolean found = false;

    if (certKeySHA2 != null) {
      for (final Iterator it = certKeySHA2.iterator(); it.hasNext();) {
        // Same ordering as matchSha2Digests: every key is checked even after a hit.
        found = matchKey(certKeyIds, new ByteKey((byte[]) it.next()), flags) || found;
      }
    }

    return found;
  }

  /**
   * Finds all version name matches.
   *
   * @param packageInfo The information about the apk file that is being scanned.
   * @param flags Flags to track version name matchings, will not be initialized.
   * @return true if there was at least one match.
   */
  public final boolean matchVersionName(final PackageInfo packageInfo, final FlagSet flags) {
    boolean found = false;

    if ((packageInfo != null) && (packageInfo.versionName != null)) {
      boolean found_inequality = false;
      final VersionToCheck version = new VersionToCheck(packageInfo.versionName);

      // Does the version satisfy any of the requirements
      for (final Iterator it = versionInequalityIds.entrySet().iterator(); it.hasNext();) {
        final Map.Entry entry = (Map.Entry) it.next();
        if (((VersionRequirement) entry.getKey()).matches(version)) {
          flags.set(((Integer) entry.getValue()).intValue());
          found_inequality = true;
        }
      }

      // Does the version match any regexes
      final boolean found_regex = matchPatterns(packageInfo.versionName, versionRegexes, flags);

      // Version matches if at least one requirement is matched
      found = found_inequality || found_regex;
    }

    return found;
  }

  /**
   * Finds all matching {@code MANIFEST.MF} file digests.
   *
   * @param manifest_sha1 The list of {@code MANIFEST.MF} hashes for the package file.
   * @param flags Flags to track manifest matches, will not be initialized.
   * @return true if there was at least one match.
   */
  public final boolean matchManifestSha1(final List manifest_sha1, final FlagSet flags) {
    boolean found = false;

    if (manifest_sha1 != null) {
      for (final Iterator it = manifest_sha1.iterator(); it.hasNext();) {
        // matchKey comes first so every hash is flagged even after an earlier hit.
        found = matchKey(manifestHashIds, (String) it.next(), flags)  || found;
      }
    }

    return found;
  }

  /**
   * Finds the matching version codes.
   *
   * @param packageInfo The information about the apk file that is being scanned.
   * @param flags Flags to track version code matches, will not be initialized.
   */
  public final void matchVersionCode(final PackageInfo packageInfo, final FlagSet flags) {
    // versionCode is boxed so that missing package info can pass null, which sets no flags.
    final Integer version = packageInfo == null ? null : packageInfo.versionCode;
    collectMatchingKeys(version, flags, versionCodeIds);
  }

  public final void matchServiceCount(final Integer count, final FlagSet flags) {
    collectMatchingKeys(count, flags, serviceCountIds);
  }

  /**
   * Scans the dex file to match the full string and prefix string.
   * A corrupt or unreadable dex file is disregarded.
   */
  public final ScanResult scanDexFile(final ArchiveFile arc, final FlagSet flags) {
    boolean enter = false;
    boolean exit = false;

    if (arc != null) {
      final TrieMatchVisitor matchVisitor = new TrieMatchVisitor(stringMatcher, flags);
      try {
        // Only the classes.dex entry is scanned.
        final ArchiveEntry classdex = arc.getEntry("classes.dex");
        if (classdex == null) {
          throw new DexFormatException("ZipFile missing classes.dex entry");
        }

        final InputStream classDexStream;
        try {
          classDexStream = arc.openStream(classdex);
          if (classDexStream == null) {
            throw new DexFormatException("Classes.dex zip entry is invalid or corrupt");
          }
        } catch (final ZipException e) {
          // A ZipException here, or an IOException while reading, is treated as corrupt input. It
          // becomes a DexFormatException, which is swallowed, so the result is (false, false).
          throw new DexFormatException("IOException while reading dex file, "
              + "assuming zip is corrupt/encrypted", e);
        } catch (final IOException e) {
          // Other IOExceptions while opening are not swallowed; they propagate as engine errors.
          throw new MobileSecurityEngineException("IO Exception opening zip input stream", e,
              2);
        }

        try {
          DexStringReader.readStrings(classDexStream, matchVisitor);
        } catch (final IOException e) {
          throw new DexFormatException("IOException while reading dex file, "
              + "assuming zip is corrupt/encrypted", e);
        }
        // Read only after a full pass; on any caught exception both stay false.
        enter = matchVisitor.isEntered();
        exit = matchVisitor.isExited();
      } catch (final DexFormatException e) {
        // disregard
      } catch (final IllegalStateException e) {
        // log the error and continue
        DebugMseLogger.getInstance().info("Exception reading string from " + arc.getPath(), e);
      }
    }

    return new ScanResult(enter, exit);
  }
}
