/*
 * Collects the two lists for an ApkMessage and hands them to a new instance in build. Each setter
 * stores an unmodifiable copy of its argument, so later changes to the caller's list reach neither
 * the builder nor any message built from it.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for ApkMessage.
 */
public final class ApkMessageBuilder extends k {
    private List components = Collections.emptyList();
    private List ruleIndexes = Collections.emptyList();

    ApkMessageBuilder() {
    }

    public ApkMessageBuilder setComponents(List values) {
        components = Collections.unmodifiableList(new ArrayList(values));
        return this;
    }

    public ApkMessageBuilder setRuleIndexes(List values) {
        ruleIndexes = Collections.unmodifiableList(new ArrayList(values));
        return this;
    }

    public ApkMessage build() {
        ApkMessage message = new ApkMessage();
        message.components = components;
        message.ruleIndexes = ruleIndexes;
        return message;
    }

    /**
     * The copy shares the list objects, but setters replace them instead of changing them, so copy
     * and original stay independent. c, clone and d all return such a copy.
     */
    private ApkMessageBuilder copy() {
        ApkMessageBuilder copy = new ApkMessageBuilder();
        copy.components = components;
        copy.ruleIndexes = ruleIndexes;
        return copy;
    }

    @Override
    public k c() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public b d() {
        return copy();
    }

    @Override
    public boolean isInitialized() {
        return true;
    }
}
