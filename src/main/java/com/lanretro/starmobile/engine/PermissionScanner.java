package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.definitions.PackageProperty;
import com.lanretro.starmobile.engine.definitions.ScanCategory;
import com.lanretro.starmobile.engine.rules.FlagSet;
import com.lanretro.starmobile.engine.rules.RuleContext;
import com.lanretro.starmobile.engine.rules.Scored;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * PermissionScanner matches the permission categories of the permission matcher with the
 * permission list of the scanned package. This class is reusable.
 */
public final class PermissionScanner implements RuleContext {

    /**
     * Initial capacity n*4/3+1 at load factor 0.75 holds every ScanCategory key without rehashing.
     */
    private HashSet evaluatedCategories =
            new HashSet(ScanCategory.values().length * 4 / 3 + 1, 0.75f);
    private List matchedCategories = new ArrayList(PackageProperty.values().length);
    private PermissionMatcher permissionMatcher;
    private PackageScanner packageScanner;
    private FlagSet flagSet;

    public PermissionScanner(PermissionMatcher permissionMatcher, PackageScanner packageScanner) {
        this.packageScanner = packageScanner;
        this.permissionMatcher = permissionMatcher;
        // Sized once from the permission matcher's flagCount. reset keeps both the permission matcher
        // and this FlagSet.
        this.flagSet = new FlagSet(permissionMatcher.flagCount);
    }

    @Override
    public final Integer getResult() {
        // Always null, and setResult ignores its argument, so this scanner never carries a result.
        return null;
    }

    /**
     * Reset PermissionScanner instance with new package scanner and clear the cached matches.
     *
     * @param packageScanner Instance of the new package scanner.
     */
    public final void reset(PackageScanner packageScanner) {
        this.packageScanner = packageScanner;
        flagSet.clear();
        evaluatedCategories.clear();
        matchedCategories.clear();
    }

    @Override
    public final void setResult(Integer result) {

    }

    @Override
    public final boolean accepts(Scored entry) {
        ScanCategory key = (ScanCategory) entry.getValue();

        // Each category is evaluated once per package. Only PERMISSION runs a check; other
        // categories are marked evaluated and just read their flag.
        if (!evaluatedCategories.contains(key.getKey())) {
            boolean hasMatched = false;
            switch (key) {
                case PERMISSION:
                    hasMatched = permissionMatcher.checkPermissions(packageScanner.getPermissionList(),
                            flagSet);
                    break;
                default:
                    break;
            }
            evaluatedCategories.add(key.getKey());
            if (hasMatched) {
                // Only categories whose check reported a match are recorded here.
                matchedCategories.add(key);
            }
        }

        return flagSet.get(entry.getFlagId());
    }
}
