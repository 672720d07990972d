/*
 * Collects a field, a condition and a child list and copies them into a new ComponentNode on
 * build, setting the same presence bits the parser sets. c, clone and d all return an independent
 * builder through copy, so a builder can be forked before further changes.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for the format 1 ComponentNode.
 */
public final class ComponentNodeBuilder extends k {
    /**
     * Bit 1 for field and bit 2 for condition, matching ComponentNode.hasField and hasCondition.
     */
    private int bits;
    private FieldMessage field;
    private MudCondition condition;
    private List children = Collections.emptyList();

    ComponentNodeBuilder() {
    }

    public ComponentNodeBuilder setField(FieldMessage value) {
        // Null is rejected here, so a set presence bit always goes with a non-null value.
        if (value == null) {
            throw new NullPointerException();
        }
        field = value;
        bits |= 1;
        return this;
    }

    public ComponentNodeBuilder setCondition(MudCondition value) {
        if (value == null) {
            throw new NullPointerException();
        }
        condition = value;
        bits |= 2;
        return this;
    }

    public ComponentNodeBuilder setChildren(List values) {
        // Copies the list, so later changes to the caller's list reach neither the builder nor the
        // nodes it builds; a null list throws NullPointerException from the ArrayList constructor.
        children = Collections.unmodifiableList(new ArrayList(values));
        return this;
    }

    public ComponentNode build() {
        ComponentNode node = new ComponentNode();
        node.bits = bits;
        node.field = field;
        node.condition = condition;
        // The unmodifiable child list is shared, not copied, between the builder and every node it
        // builds.
        node.children = children;
        return node;
    }

    private ComponentNodeBuilder copy() {
        ComponentNodeBuilder copy = new ComponentNodeBuilder();
        copy.bits = bits;
        copy.field = field;
        copy.condition = condition;
        // Field, condition and child list are shared with the copy; a later set call on one
        // builder replaces the value in that builder only.
        copy.children = children;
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
