/*
 * Keeps per-locale string tables merged from BatchItems, where each item's name is the locale key
 * and its ItemMessages give id and text pairs. needsLoading tells a caller whether addTables still
 * has work for the wanted locales. getString resolves an id by falling back from a regional locale
 * to its language and then to English. Texts already present are never overwritten.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.proto.BatchItem;
import com.lanretro.starmobile.engine.proto.ItemMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Localised strings of the definitions: one table per locale key (e.g. "en", "fr_ca"), each
 * mapping a string id to its text.
 */
public final class StringTables {
    private final Map<String, Map<String, String>> tables = new HashMap<String, Map<String, String>>();

    /**
     * @param keys the locale keys wanted, or null for all
     * @param available the locale keys the definitions hold
     * @return true if a wanted, available table is not loaded yet
     */
    public final boolean needsLoading(Set keys, Set available) {
        // A null keys set means every available locale, and wanted keys missing from available are
        // skipped. For example, keys {fr, de} with available {fr} and fr already loaded gives
        // false.
        for (Object key : keys == null ? available : keys) {
            if (available.contains(key) && !tables.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges string tables (BatchItems) into this set.
     *
     * @return false if some id already had a different text in the same locale; the first text is kept
     */
    public final boolean addTables(List items) {
        boolean consistent = true;
        for (Object o : items) {
            BatchItem item = (BatchItem) o;
            Map<String, String> table = tables.get(item.getName());
            if (table == null) {
                table = new HashMap<String, String>();
                tables.put(item.getName(), table);
            }
            for (Object i : item.getItemsList()) {
                ItemMessage string = (ItemMessage) i;
                String old = table.get(string.getKey());
                // The first text wins, and a later differing text only clears the flag while
                // merging continues over the remaining items.
                if (old == null) {
                    table.put(string.getKey(), string.getValue());
                } else if (!old.equals(string.getValue())) {
                    consistent = false;
                }
            }
        }
        return consistent;
    }

    public final Map<String, Map<String, String>> getTables() {
        return tables;
    }

    /**
     * Looks the id up in the locale's table, then in its fallback locale's, then in English.
     *
     * @return the text, or null if no table has the id
     */
    public final String getString(String key, String id) {
        // For fr_ca this tries fr_ca, fr and en, while for fr the fallback repeats fr. A null
        // value in a table counts as missing.
        String[] keys = {key, getFallbackKey(key), "en"};
        for (String k : keys) {
            Map<String, String> table = tables.get(k);
            if (table != null && table.get(id) != null) {
                return table.get(id);
            }
        }
        return null;
    }

    /**
     * @return the language part of a locale key ("fr_ca" gives "fr"), or the key itself
     */
    public static String getFallbackKey(String key) {
        int separator = key.indexOf('_');
        // A separator at index 0, as in _ca, is not treated as one, so such a key comes back
        // unchanged, and a null key throws NullPointerException.
        return separator > 0 ? key.substring(0, separator) : key;
    }
}
