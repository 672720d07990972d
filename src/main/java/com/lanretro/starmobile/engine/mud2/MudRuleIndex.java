package com.lanretro.starmobile.engine.mud2;

import com.lanretro.starmobile.engine.detection.mud2.rule.MudCondition;

import java.util.List;

/**
 * This class helps to generate rule index
 */
public final class MudRuleIndex {
    /**
     * No instances.
     */
    private MudRuleIndex() { }

    /**
     * Searches for an equal condition in a collection and returns its index in the collection;
     * if none is found, the condition is appended to the collection and its new index is returned.
     * @param condition the condition to find
     * @param collection all collection where the given condition will be searched
     * @return index of the condition in the entire collection
     */
    public static int findOrAddIndex(MudCondition condition, List collection) {
        // Counts the entries already checked; if nothing matches it equals the old size, which is
        // the index the appended condition receives (an empty list gives 0).
        int i = 0;
        for (Object item : collection) {
            // Every element must be a MudCondition, or this cast throws ClassCastException.
            MudCondition rule = (MudCondition) item;

            // Each flag is true when the field differs, meaning it is set on only one side or set
            // on both with different values; unset on both counts as equal.
            boolean prop = condition.hasProperty() ^ rule.hasProperty();
            if (condition.hasProperty() && rule.hasProperty()) {
                prop = condition.getProperty() != rule.getProperty();
            }

            boolean oper = condition.hasOperator() ^ rule.hasOperator();
            if (condition.hasOperator() && rule.hasOperator()) {
                oper = condition.getOperator() != rule.getOperator();
            }

            boolean stringVal = condition.hasStringValue() ^ rule.hasStringValue();
            if (condition.hasStringValue() && rule.hasStringValue()) {
                stringVal = !condition.getStringValue().equals(rule.getStringValue());
            }

            boolean boolVal = condition.hasBoolValue() ^ rule.hasBoolValue();
            if (condition.hasBoolValue() && rule.hasBoolValue()) {
                boolVal = condition.getBoolValue() != rule.getBoolValue();
            }

            boolean longVal = condition.hasLongValue() ^ rule.hasLongValue();
            if (condition.hasLongValue() && rule.hasLongValue()) {
                longVal = condition.getLongValue() != rule.getLongValue();
            }

            boolean intVal = condition.hasIntValue() ^ rule.hasIntValue();
            if (condition.hasIntValue() && rule.hasIntValue()) {
                intVal = condition.getIntValue() != rule.getIntValue();
            }

            // The first match is returned, so if equal conditions exist the lowest index wins.
            if ((!prop) && (!oper) && (!stringVal) && (!boolVal) && (!longVal) && (!intVal)) {
                return i;
            }
            i++;
        }
        // Appends to the caller's list, so the list must support add.
        collection.add(condition);
        return i;
    }

}
