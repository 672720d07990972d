/*
 * Assembles a ComponentList from a node list. setNodes keeps an unmodifiable copy of the argument,
 * and build hands that same list to the new ComponentList.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for the format 1 ComponentList.
 */
public final class ComponentListBuilder extends k {
    private List nodes = Collections.emptyList();

    ComponentListBuilder() {
    }

    public ComponentListBuilder setNodes(List values) {
        nodes = Collections.unmodifiableList(new ArrayList(values));
        return this;
    }

    public ComponentList build() {
        ComponentList list = new ComponentList();
        list.nodes = nodes;
        return list;
    }

    /**
     * The copy shares the node list, which setNodes replaces rather than changes, and c, clone and
     * d each return a new copy.
     */
    private ComponentListBuilder copy() {
        ComponentListBuilder copy = new ComponentListBuilder();
        copy.nodes = nodes;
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
