package com.lanretro.starmobile.engine.mud2;

import com.lanretro.starmobile.engine.definition.DefinitionStore;
import com.lanretro.starmobile.engine.detection.mud2.rule.ApkMessage;
import com.lanretro.starmobile.engine.d.a.a.a.s;

/**
 * Defines a class holds a state of ApkMessage.
 */
public final class ModuleStateHolder implements DefinitionStore {
    /** ApkMessage to hold the state. */
    private ApkMessage module;

    /** Create a new module state holder. */
    public ModuleStateHolder() {
    }

    /**
     * Provides the mud module content.
     */
    @Override
    public final s getContent() {
        // Returns null until setContent has been called.
        return module;
    }

    /**
     * Set mud module to input ApkMessage.
     *
     * @param message
     *          Mud module message used to initialize.
     */
    @Override
    public final void setContent(final s message) {
        // Any message that is not an ApkMessage throws ClassCastException and leaves the old
        // content in place; null is accepted and clears it.
        this.module = (ApkMessage) message;
    }

    /**
     * Get APK message in this object.
     *
     * @return
     *          ApkMessage object
     */
    public final ApkMessage getModule() {
        return module;
    }
}
