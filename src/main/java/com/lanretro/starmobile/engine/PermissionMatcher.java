/*
 * Acts as the leaf factory for RequirementParser. Each leaf is a node entry, and createResult maps
 * the entry's label to a small integer flag id, reusing the id of a permission already seen.
 * checkPermissions later turns a package's permission names into set flags with those same ids, so
 * rules must be compiled first. Permissions that no rule names are ignored.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.definitions.ScanCategory;
import com.lanretro.starmobile.engine.proto.Entry;
import com.lanretro.starmobile.engine.proto.RecordList;
import com.lanretro.starmobile.engine.rules.FlagSet;
import com.lanretro.starmobile.engine.rules.PermissionValue;
import com.lanretro.starmobile.engine.rules.Scored;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Compiles greyware behaviour requirements, whose leaves are the entries of a requirement node
 * (the entry label is a permission), and matches a package's permissions against them.
 */
public final class PermissionMatcher implements ScanResultFactory {
    /** Number of flag ids handed out; one per distinct permission. */
    int flagCount;
    private final Map<String, Integer> permissionIds = new HashMap<String, Integer>();

    @Override
    public final Scored createResult(Object value) {
        String permission = ((Entry) value).getLabel();
        Integer id = permissionIds.get(permission);
        if (id == null) {
            // Ids are dense and follow first-seen order: labels A, B, A give ids 0, 1, 0 and leave
            // flagCount at 2.
            id = flagCount++;
            permissionIds.put(permission, id);
        }
        return new PermissionValue(ScanCategory.PERMISSION, id);
    }

    @Override
    public final List createList(RecordList list) {
        return list.getEntriesList();
    }

    /**
     * Sets the flag of every registered permission the package has.
     *
     * @return true if the package has any registered permission
     */
    public final boolean checkPermissions(List permissions, FlagSet flags) {
        boolean found = false;
        for (Object permission : permissions) {
            // Lookup is by String key, so other element types never match. Flags already set stay
            // set, and an empty list returns false.
            Integer id = permissionIds.get(permission);
            if (id != null) {
                flags.set(id);
                found = true;
            }
        }
        return found;
    }
}
