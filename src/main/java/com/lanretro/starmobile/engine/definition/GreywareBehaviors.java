/*
 * Indexes BehaviorDefinitions by id in a LinkedHashMap, built either empty or from every entry of
 * a BatchMeta, and merged with other sets through addBehaviors. The lookup methods return null
 * both for an unknown id and for a known behaviour lacking that value, so a caller cannot tell the
 * two apart from the result alone.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.model.proto.TranslationEntry;
import com.lanretro.starmobile.engine.proto.BatchMeta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The greyware behaviours of the definitions, by behaviour id.
 */
public final class GreywareBehaviors {
    /**
     * LinkedHashMap keeps first-insertion order, and replacing the value of an existing id keeps
     * that id's original position.
     */
    private final Map<String, BehaviorDefinition> behaviors = new LinkedHashMap<String, BehaviorDefinition>();

    public GreywareBehaviors() {
    }

    GreywareBehaviors(BatchMeta meta) {
        for (Object entry : meta.getEntriesList()) {
            BehaviorDefinition behavior = new BehaviorDefinition((TranslationEntry) entry);
            // A duplicate id within one meta replaces the earlier entry's definition.
            behaviors.put(behavior.getId(), behavior);
        }
    }

    /**
     * Adds the behaviours of another set; a behaviour id already present takes the later definition.
     */
    public final void addBehaviors(GreywareBehaviors other) {
        behaviors.putAll(other.behaviors);
    }

    public final Map<String, BehaviorDefinition> getBehaviors() {
        // Returns the live map, so changes made by the caller alter this set.
        return behaviors;
    }

    public final Integer getSeverity(String id) {
        BehaviorDefinition behavior = behaviors.get(id);
        return behavior == null ? null : behavior.getSeverity();
    }

    public final Integer getCategory(String id) {
        BehaviorDefinition behavior = behaviors.get(id);
        return behavior == null ? null : behavior.getCategory();
    }

    public final String getLabel(String id) {
        BehaviorDefinition behavior = behaviors.get(id);
        return behavior == null ? null : behavior.getLabel();
    }

    /**
     * @return the ids of the list that are defined behaviours, each once, in list order.
     */
    public final List refine(List ids) {
        List refined = new ArrayList();
        for (Object id : ids) {
            // Example: ids [a, x, a, b] with a and b defined give [a, b], because x is undefined
            // and the contains check on the result drops the second a.
            if (behaviors.containsKey(id) && !refined.contains(id)) {
                refined.add(id);
            }
        }
        return refined;
    }
}
