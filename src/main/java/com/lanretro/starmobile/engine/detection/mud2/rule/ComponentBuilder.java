/*
 * Assembles a ComponentMessage and tracks in bits which optional fields were set: bit 1 for the
 * field and bit 2 for the condition. build copies the bits along with the values, so hasField and
 * hasCondition on the result report exactly which setters ran.
 */
package com.lanretro.starmobile.engine.detection.mud2.rule;

import com.lanretro.starmobile.engine.d.a.a.a.b;
import com.lanretro.starmobile.engine.d.a.a.a.k;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for ComponentMessage.
 */
public final class ComponentBuilder extends k {
    private int bits;
    private FieldMessage field;
    private int condition;
    private List children = Collections.emptyList();

    ComponentBuilder() {
    }

    public ComponentBuilder setField(FieldMessage value) {
        // Null is rejected so that a set bit 1 always comes with a non-null field.
        if (value == null) {
            throw new NullPointerException();
        }
        field = value;
        bits |= 1;
        return this;
    }

    public ComponentBuilder setCondition(int index) {
        condition = index;
        // The bit is what tells setCondition(0) apart from never setting it, since both leave
        // condition at 0.
        bits |= 2;
        return this;
    }

    public ComponentBuilder setChildren(List values) {
        // Children carry no presence bit, and an empty list is simply not written.
        children = Collections.unmodifiableList(new ArrayList(values));
        return this;
    }

    public ComponentMessage build() {
        ComponentMessage message = new ComponentMessage();
        message.bits = bits;
        message.field = field;
        message.condition = condition;
        message.children = children;
        return message;
    }

    private ComponentBuilder copy() {
        ComponentBuilder copy = new ComponentBuilder();
        copy.bits = bits;
        copy.field = field;
        copy.condition = condition;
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
