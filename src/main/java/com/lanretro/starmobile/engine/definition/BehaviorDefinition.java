/*
 * Wraps one TranslationEntry and reads its fields on each call. The translation key serves as the
 * behaviour id, and the translation value serves as its severity. The first listed category serves
 * as its category, and the optional label and requirement come back as null when absent.
 * GreywareBehaviors builds these from a BatchMeta and keys them by getId.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.model.proto.Translation;
import com.lanretro.starmobile.engine.model.proto.TranslationEntry;
import com.lanretro.starmobile.engine.proto.RecordList;

/**
 * One greyware behaviour of the definitions: an entry of the Batch meta.
 */
public final class BehaviorDefinition {
    private final TranslationEntry entry;

    BehaviorDefinition(TranslationEntry entry) {
        this.entry = entry;
    }

    final String getId() {
        return entry.getTranslation().getKey();
    }

    /**
     * @return the requirement the scanned package must meet for this behaviour, or null if none.
     */
    public final RecordList getRequirement() {
        return entry.hasRequirement() ? entry.getRequirement() : null;
    }

    final Integer getSeverity() {
        return entry.getTranslation().getValue();
    }

    /**
     * @return the first category number, or null if the behaviour has none.
     */
    final Integer getCategory() {
        Translation translation = entry.getTranslation();
        // Only the first of several categories is returned, and an empty list yields null instead
        // of an index error.
        return translation.getCategoriesList().isEmpty() ? null : (Integer) translation.getCategoriesList().get(0);
    }

    final String getLabel() {
        Translation translation = entry.getTranslation();
        return translation.hasLabel() ? translation.getLabel() : null;
    }
}
