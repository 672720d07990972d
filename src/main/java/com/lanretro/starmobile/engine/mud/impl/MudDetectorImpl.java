/*
 * Runs MUD detection for one app. loadDefinitions reads a definitions file into the MudModule, and
 * detect then walks the loaded rule tree with a PropertyChecker built from the parameter. detect
 * throws a MudException with code 101 when nothing is loaded. Each run starts a MudLog record,
 * logs every condition it evaluates and finishes the record with the verdict. The checker is
 * released in a finally block even when the walk throws.
 */
package com.lanretro.starmobile.engine.mud.impl;

import android.content.Context;

import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.detection.mud2.rule.ApkMessage;
import com.lanretro.starmobile.engine.detection.mud2.rule.ComponentMessage;
import com.lanretro.starmobile.engine.detection.mud2.rule.MudCondition;
import com.lanretro.starmobile.engine.mud.MudLog;
import com.lanretro.starmobile.engine.mud.PropertyChecker;
import com.lanretro.starmobile.engine.mud2.MudModule;
import com.lanretro.starmobile.mud.MudDetector;
import com.lanretro.starmobile.mud.MudException;
import com.lanretro.starmobile.mud.MudParameter;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Walks the loaded rule tree for one APK. At each level the first component whose condition holds
 * (or that has none) is taken: its children are walked next, and a component without children
 * gives the verdict from its FieldMessage. When no component of a level is taken, the verdict is 0.
 */
public final class MudDetectorImpl implements MudDetector {

    private final Context context;

    private final MudModule module = new MudModule();

    public MudDetectorImpl(Context context) {
        this.context = context;
    }

    public void loadDefinitions(File file) {
        try {
            // Both failure kinds are rethrown as a MudException carrying code 101, the same code
            // detect uses when no definitions are loaded.
            module.readFrom(file, true);
        } catch (DefinitionException | IOException e) {
            throw new MudException("Failed to load MUD definitions from " + file, e, 101);
        }
    }

    public int detect(MudParameter parameter) {
        ApkMessage tree = module.getStateHolder().getModule();
        if (tree == null) {
            throw new MudException("MUD definitions are not loaded", 101);
        }

        PropertyChecker checker = new PropertyChecker(parameter, context);
        try {
            MudLog.startRecord(parameter);
            // Each condition index is evaluated at most once per APK.
            Boolean[] results = new Boolean[tree.getRuleIndexes().size()];
            // The cache array has the length of the rule list, so a condition index from a
            // component must lie inside that list.
            int result = walk(tree.getComponents(), tree.getRuleIndexes(), results, checker);
            MudLog.finishRecord(result);
            return result;
        } finally {
            checker.release();
        }
    }

    /**
     * Returns from the first component taken, so later siblings are never looked at. A taken
     * component whose children all fail gives 0 instead of falling back to its siblings. Example:
     * for [A with a false condition, B with no condition, no children and field result 3], the
     * result is 3. If B had children that all failed, the result would be 0.
     */
    private static int walk(List components, List rules, Boolean[] results, PropertyChecker checker) {
        for (Object item : components) {
            ComponentMessage component = (ComponentMessage) item;
            if (component.hasCondition()) {
                int index = component.getCondition();
                // null means not yet evaluated. Once checked, the stored Boolean is reused and the
                // condition is not logged again.
                if (results[index] == null) {
                    MudCondition condition = (MudCondition) rules.get(index);
                    results[index] = checker.check(condition);
                    MudLog.logProperty(condition, checker.lastValue);
                }
                if (!results[index]) {
                    continue;
                }
            }
            if (!component.getChildren().isEmpty()) {
                return walk(component.getChildren(), rules, results, checker);
            }
            // A leaf without a FieldMessage yields 0, the same value as a level where nothing is
            // taken.
            return component.hasField() ? component.getField().getResult() : 0;
        }
        return 0;
    }
}
