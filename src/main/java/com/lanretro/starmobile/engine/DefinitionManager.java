package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.definition.BehaviorDefinition;
import com.lanretro.starmobile.engine.definition.MalwareDefinitionFile;
import com.lanretro.starmobile.engine.model.DefinitionType;
import com.lanretro.starmobile.engine.definition.GreywareBehaviors;
import com.lanretro.starmobile.engine.definition.StringTables;
import com.lanretro.starmobile.engine.proto.Record;
import com.lanretro.starmobile.engine.proto.Report;
import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.rules.Rule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages loading of threat definitions, greyware definitions and string tables.
 */
public final class DefinitionManager {

    /** Definition files */
    private List definitions;

    /** Threat definitions */
    private DefinitionEntry[] entries;
    /** An index of threat definitions based on package property */
    private PackagePropertyMatcher threatIndex;

    /** Whether other type of definition was loaded. Used by {@link #hasOtherDefinitions()} */
    private boolean hasOtherDefinitions;

    /** A calculated version based on the definition version (used by {@link #getVersion()}) */
    private Long version;

    /** A list of definition versions (used by {@link #getVersions()} */
    private List versions;

    /** Whether threat definitions have been loaded */
    private boolean threatsLoaded;
    /** Whether string tables have been loaded */
    private boolean stringTablesLoaded;
    /** Whether greyware definitions have been loaded */
    private boolean greywareLoaded;

    /** Threat definition load error, if any */
    private MobileSecurityEngineException threatLoadError;
    /** String table load error, if any */
    private MobileSecurityEngineException stringTableLoadError;
    /** Greyware definition load error, if any */
    private MobileSecurityEngineException greywareLoadError;

    /** Loaded string tables */
    private StringTables stringTables;
    /** A set of locales, used by {@link #getLocales()} */
    private Set locales;
    /** Greyware behavior definitions */
    private GreywareBehaviors greywareBehaviors;
    /** Compiled greyware behavior requirements */
    private Map requirements;
    /** Permission matcher used to compile greyware behavior requirements */
    private PermissionMatcher requirementContext;

    /** If false, string tables of all locales are loaded at once */
    private boolean fullReload;

    /**
     * Constructor
     */
    public DefinitionManager() {
        // Start in the empty state with fullReload true, so nothing is usable until
        // loadFromDirectories runs.
        reset();
    }

    /**
     * This method will build and initialize the definition collections
     *
     * @param defs the distribution files to load
     * @throws MobileSecurityEngineException
     * @throws IllegalStateException
     */
    private synchronized void loadDefinitions(List defs) {
        // Replaces any previous set: state is cleared first, and on any failure it is cleared
        // again so no half-loaded definitions remain when the exception is rethrown.
        try {
            reset();
            this.definitions = defs;
            // If every file supports lazy loading, the method returns here with fullReload still
            // true, and each kind of definition loads on first use. An empty list also returns
            // here, leaving definitions empty, so later loads throw IllegalStateException.
            for (Iterator iter = defs.iterator(); ; ) {
                if (!iter.hasNext()) {
                    // every file supports lazy loading, so everything is loaded on demand
                    return;
                }
                MalwareDefinitionFile df = (MalwareDefinitionFile) iter.next();
                if (!df.supportsLazyLoading()) {
                    break;
                }
            }
            // One file without lazy loading forces everything to load now. fullReload false makes
            // loadStringTables take all locales in one pass.
            fullReload = false;
            loadThreatDefinitions();
            loadGreywareDefinitions();
            loadStringTables((Set) null);
        } catch (final Throwable e) {
            reset();
            throw e;
        }
    }

    /**
     * Runs at most once per reset, because success sets threatsLoaded.
     */
    private synchronized void loadThreatDefinitions() {
        try {
            if (threatsLoaded) {
                return;
            }

            // A failed load is remembered and rethrown on every later call, without retrying,
            // until reset clears it. IllegalStateException is not cached.
            if (threatLoadError != null) {
                throw threatLoadError;
            }

            if (definitions == null || definitions.isEmpty()) {
                throw new IllegalStateException("Definitions not loaded");
            }

            // This first pass only counts records, so the entry array can be sized exactly.
            int count = 0;
            for (Iterator i = definitions.iterator(); i.hasNext(); ) {
                MalwareDefinitionFile df = (MalwareDefinitionFile) i.next();
                count += df.getThreatDefinitions().size();
            }
            DefinitionEntry[] entries = new DefinitionEntry[count];
            PackagePropertyMatcher matcher = new PackagePropertyMatcher();
            int j = 0;
            boolean hasOtherDefs = false;
            // defsIndex is the file's position in definitions. Each entry stores it as its index.
            int defsIndex = 0;
            for (Iterator i = definitions.iterator(); i.hasNext(); ) {
                MalwareDefinitionFile df = (MalwareDefinitionFile) i.next();
                List defs = df.getThreatDefinitions();
                DefinitionType type = df.getType();
                boolean isBlockList = (type.equals(DefinitionType.RESPONSE_BLOCK_LIST)
                        || type.equals(DefinitionType.CUSTOM_BLOCK_LIST));
                if (!isBlockList) {
                    hasOtherDefs = true;
                }
                DefinitionEntry entry;
                Iterator r = defs.iterator();
                boolean isResponseBlockList = type.equals(DefinitionType.RESPONSE_BLOCK_LIST);

                boolean hasNonExclusion = false;
                // Within each file, all exclusion records must come before the first
                // non-exclusion. Otherwise that file's record list is cleared and loading fails
                // with code 4.
                while (r.hasNext()) {
                    Record rec = (Record) r.next();
                    Report report = rec.getHeader();
                    if (MalwareDefinitionFile.isExclusion(report.getCount())) {
                        if (hasNonExclusion) {
                            defs.clear();
                            throw new MobileSecurityEngineException("Threat definitions are out of order:"
                                    + " exclusion definition was not at the front of the list",
                                    4);
                        }
                    } else {
                        hasNonExclusion = true;
                    }
                    Rule rule = RequirementParser.parse(rec.getPayload(), matcher);
                    entry = new DefinitionEntry(report, rule, isBlockList, isResponseBlockList, defsIndex);
                    entries[j++] = entry;
                    // Each record is removed from the file's list once parsed, so the list is
                    // drained after entries are built. The threatsLoaded flag keeps this from
                    // running again.
                    r.remove();
                }

                DebugMseLogger.getInstance().debug("Loaded threat definitions count " + count);
                defsIndex++;
            }

            // Finalized only after every rule has been parsed against it, and before it is
            // published.
            matcher.finalizePropertyPairs();

            // Fields are assigned only after every file has parsed, so a failure leaves the
            // previous values (null after reset) in place.
            this.entries = entries;
            this.threatIndex = matcher;
            this.hasOtherDefinitions = hasOtherDefs;

            threatsLoaded = true;
        } catch (IOException e) {
            threatLoadError = new MobileSecurityEngineException(e, 2);
            throw threatLoadError;
        } catch (DefinitionException e) {
            threatLoadError = new MobileSecurityEngineException(e, 4);
            throw threatLoadError;
        } catch (MobileSecurityEngineException e) {
            threatLoadError = e;
            throw threatLoadError;
        }
    }

    /**
     * Loads the greyware definitions
     */
    private synchronized void loadGreywareDefinitions() {
        try {
            if (greywareLoaded) {
                return;
            }

            if (greywareLoadError != null) {
                throw greywareLoadError;
            }

            if (definitions == null || definitions.isEmpty()) {
                throw new IllegalStateException("Definitions not loaded");
            }

            // Behaviors from every file are merged into one new set, in definitions order.
            GreywareBehaviors greywareBehaviors = new GreywareBehaviors();
            // Load all greyware behaviors in all definitions files.
            for (Iterator iterator = definitions.iterator(); iterator.hasNext(); ) {
                MalwareDefinitionFile df = (MalwareDefinitionFile) iterator.next();
                if (df.getGreywareBehaviors() != null) {
                    greywareBehaviors.addBehaviors(df.getGreywareBehaviors());
                    DebugMseLogger.getInstance().debug("Loaded greyware behaviros count " + greywareBehaviors.getBehaviors().size());
                }
            }
            this.greywareBehaviors = greywareBehaviors;

            // Must follow the assignment above, since buildRequirements reads the
            // greywareBehaviors field.
            buildRequirements();

            greywareLoaded = true;
        } catch (IOException e) {
            greywareLoadError = new MobileSecurityEngineException(e, 2);
            throw greywareLoadError;
        } catch (DefinitionException e) {
            greywareLoadError = new MobileSecurityEngineException(e, 4);
            throw greywareLoadError;
        } catch (MobileSecurityEngineException e) {
            greywareLoadError = e;
            throw greywareLoadError;
        }
    }

    /**
     * Compiles each behavior's requirement against a fresh PermissionMatcher. Behaviors with no
     * requirement, or whose requirement fails to compile, get no key in requirements, so that map
     * can hold fewer keys than there are behaviors.
     */
    private void buildRequirements() {
        if (greywareBehaviors != null) {
            requirementContext = new PermissionMatcher();
            requirements = new HashMap();
            Iterator iterator = greywareBehaviors.getBehaviors().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                BehaviorDefinition behaviorDefinition = (BehaviorDefinition) entry.getValue();
                // A behavior whose requirement cannot be compiled is logged and skipped
                if (behaviorDefinition.getRequirement() != null) {
                    try {
                        Rule requirementRule = RequirementParser.parse(behaviorDefinition.getRequirement(), requirementContext);
                        requirements.put(entry.getKey(), requirementRule);
                    } catch (Exception e) {
                        DebugMseLogger.getInstance().warn(
                                "Exception while create requirement expression during loading definition: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Loads string tables from definitions
     *
     * @param locs optional set of locales; if null, load all
     */
    private synchronized void loadStringTables(Set locs) {
        // With fullReload true, each call loads only the locales still missing and never sets
        // stringTablesLoaded, so later calls can add more locales. The eager path loads every
        // locale once and sets the flag.
        try {
            if (stringTablesLoaded) {
                return;
            }

            if (stringTableLoadError != null) {
                throw stringTableLoadError;
            }

            if (stringTables == null) {
                stringTables = new StringTables();
            }

            boolean modified;
            // getLocales throws IllegalStateException itself when no definitions are set, before
            // the check below is reached.
            List locales = getLocales();
            // only if all string tables have been loaded we could say basic string table loading has been completed
            boolean allStringTablesLoaded = false;
            if (!fullReload) {
                // string tables of all locales are loaded from all definition files,
                // so there is no need to make sure the loaded string tables contain required locales
                locs = null;
                allStringTablesLoaded = true;
                modified = true;
            } else {
                modified = stringTables.needsLoading(locs, Collections.unmodifiableSet(new HashSet(locales)));
            }

            if (modified) {
                if (definitions == null || definitions.isEmpty()) {
                    throw new IllegalStateException("Definitions not loaded");
                }

                for (Iterator i = definitions.iterator(); i.hasNext(); ) {
                    MalwareDefinitionFile df = (MalwareDefinitionFile) i.next();
                    List tables = df.getStringTables(locs);
                    // A conflict is only logged; the remaining files are still merged.
                    if (!stringTables.addTables(tables)) {
                        DebugMseLogger.getInstance().warn("Definition files contains conflicting string tables");
                    }
                    DebugMseLogger.getInstance().debug("Loaded string tables count " + stringTables.getTables().size());
                }
                if (allStringTablesLoaded) {
                    stringTablesLoaded = true;
                }
            }

        } catch (IOException e) {
            stringTableLoadError = new MobileSecurityEngineException(e, 2);
            throw stringTableLoadError;
        } catch (DefinitionException e) {
            stringTableLoadError = new MobileSecurityEngineException(e, 4);
            throw stringTableLoadError;
        } catch (MobileSecurityEngineException e) {
            stringTableLoadError = e;
            throw stringTableLoadError;
        }
    }

    /**
     * Get the string with the given id from the tables of the locale given by key.
     * Loads the string tables needed for the key before looking it up.
     * @param key the locale of the string tables
     * @param id the id of the string
     * @return the text, or null if no table has the id
     */
    public final synchronized String getString(String key, String id) {
        // English tables are loaded first, and any failure there propagates. Only the key-specific
        // load below is tolerated.
        loadStringTables(Collections.singleton("en"));

        String stringTableKey = IoUtils.toLowerCase(key);
        String fallbackKey = StringTables.getFallbackKey(stringTableKey);
        // If the fallback key equals the key, the set holds a single entry.
        HashSet keys = new HashSet(Arrays.asList(new String[]{stringTableKey, fallbackKey}));
        // a failure here is only logged; the lookup below still runs
        try {
            loadStringTables(keys);
        } catch (Exception e) {
            DebugMseLogger.getInstance().error("Exception to load string table for " + stringTableKey, e);
        }

        return stringTables.getString(stringTableKey, id);
    }

    /**
     * Reset internal state to empty. All definitions, tables, rules etc. will have
     * to be loaded again before the engine can be used for scanning.
     */
    public final synchronized void reset() {
        definitions = null;
        entries = null;
        stringTables = null;
        greywareBehaviors = null;
        requirements = null;
        threatIndex = null;
        requirementContext = null;

        hasOtherDefinitions = false;
        version = null;
        versions = null;

        threatsLoaded = false;
        stringTablesLoaded = false;
        greywareLoaded = false;

        threatLoadError = null;
        stringTableLoadError = null;
        greywareLoadError = null;

        locales = null;

        // Lazy mode is the default. Only loadDefinitions switches it off, when some file lacks
        // lazy loading.
        fullReload = true;
    }

    /**
     * Load definitions from the given directories.
     *
     * In each directory there should be a file called "malwaredefs.bin".
     *
     * @param dirs a list of directories containing the distribution files
     * @throws MobileSecurityEngineException
     */
    public final synchronized void loadFromDirectories(List dirs) {
        try {
            // One file per directory, kept in directory order. That order sets each entry's index,
            // the order of getVersions and which version getVersion picks.
            List defs = new ArrayList();
            for (Iterator iter = dirs.iterator(); iter.hasNext(); ) {
                File dir = (File) iter.next();
                File file = new File(dir, "malwaredefs.bin");
                defs.add(new MalwareDefinitionFile(file));
            }
            loadDefinitions(defs);
        } catch (IOException e) {
            throw new MobileSecurityEngineException(e, 2);
        } catch (DefinitionException e) {
            throw new MobileSecurityEngineException(e, 4);
        }
    }

    /**
     * Return the version number of the definitions.
     *
     * @return - the version number of the definitions.
     */
    public final synchronized long getVersion() {
        if (version != null) {
            return version.longValue();
        }

        if (definitions == null || definitions.isEmpty()) {
            throw new IllegalStateException("Definitions not loaded");
        }

        // Get the version of the first definition file.
        long ver = ((MalwareDefinitionFile) definitions.get(0)).getLastId();

        // With several files, the first response block list file's version replaces the first
        // file's. Example: files with versions 100 and 205, where the second is a response block
        // list, give 205. The result is cached until reset.
        if (definitions.size() > 1) {
            for (Iterator iter = definitions.iterator(); iter.hasNext(); ) {
                MalwareDefinitionFile test = (MalwareDefinitionFile) iter.next();
                // Check if one is the Response Block List File.
                if (test.getType().equals(DefinitionType.RESPONSE_BLOCK_LIST)) {
                    // Set the version to the Response Block List File version
                    ver = test.getLastId();
                    break;
                }
            }
        }

        this.version = Long.valueOf(ver);
        return this.version.longValue();
    }

    /**
     * Get versions of the loaded definitions files
     *
     * @return versions of the loaded definitions files
     */
    public final synchronized List getVersions() {
        if (this.versions != null) {
            return this.versions;
        }

        if (definitions == null || definitions.isEmpty()) {
            throw new IllegalStateException("Definitions not loaded");
        }

        // Make version list
        List versions = new ArrayList();
        for (Iterator iterator = definitions.iterator(); iterator.hasNext(); ) {
            versions.add(Long.valueOf(((MalwareDefinitionFile) iterator.next()).getLastId()));
        }
        // Cached and read-only, in the same order as definitions.
        this.versions = Collections.unmodifiableList(versions);
        return this.versions;
    }

    /*
    Returns detection definitions (threat definitions).
     */
    public final synchronized DefinitionEntry[] getThreatDefinitions() {
        // Returns the shared array, not a copy.
        loadThreatDefinitions();
        return this.entries;
    }

    /**
     * Returns list of locales
     *
     * @return list of locales.  Never null.
     */
    public final synchronized List getLocales() {
        if (this.locales == null) {
            if (definitions == null || definitions.isEmpty()) {
                throw new IllegalStateException("Definitions not loaded");
            }
            // The union of all files' locales with duplicates removed. HashSet gives no order, and
            // each call returns a new read-only list.
            locales = new HashSet();
            for (Iterator iterator = definitions.iterator(); iterator.hasNext(); ) {
                locales.addAll(((MalwareDefinitionFile) iterator.next()).getLocales());
            }
        }
        return Collections.unmodifiableList(new ArrayList(locales));
    }

    /**
     * Get greyware behaviors
     *
     * @return greyware behaviors object
     */
    public final synchronized GreywareBehaviors getGreywareBehaviors() {
        loadGreywareDefinitions();
        return greywareBehaviors;
    }

    /**
     * Returns map of compiled greyware behavior requirements
     *
     * @return The map of compiled greyware behavior requirements. The key is behavior id
     */
    public final synchronized Map getRequirements() {
        // May lack keys for behaviors whose requirement was null or failed to compile.
        loadGreywareDefinitions();
        return requirements;
    }

    /**
     * Get index containing threat definitions based on the first package property.
     *
     * @return a PackagePropertyMatcher object that stores the index of threat definitions.
     */
    public final synchronized PackagePropertyMatcher getThreatIndex() {
        loadThreatDefinitions();
        return threatIndex;
    }

    /**
     * Get the permission matcher used to compile greyware behavior requirements
     * <p>Can only be used after greyware definitions are loaded.</p>
     *
     * @return permission matcher used to compile greyware behavior requirements
     */
    public final synchronized PermissionMatcher getRequirementContext() {
        loadGreywareDefinitions();
        return requirementContext;
    }

    /**
     * Determine if there are definitions other than response block list or custom block list
     *
     * @return true if there are definitions other than response block list or custom block list
     */
    public final synchronized boolean hasOtherDefinitions() {
        // True if any loaded file is neither a response nor a custom block list, even a file with
        // no records.
        loadThreatDefinitions();
        return hasOtherDefinitions;
    }
}
