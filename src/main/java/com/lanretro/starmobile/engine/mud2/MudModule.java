package com.lanretro.starmobile.engine.mud2;

import com.lanretro.starmobile.engine.definition.DefinitionFile;
import com.lanretro.starmobile.engine.definition.DefinitionStore;
import com.lanretro.starmobile.engine.parse.stream.DetailedApkParser;
import com.lanretro.starmobile.engine.parse.stream.StreamApkParser;

import java.util.HashMap;
import java.util.Map;

/**
 * This class encapsulates the Mud definition file. It can provide a new instance
 * of Mud definition store and a map of format handlers to members/handlers map.
 */
public final class MudModule extends DefinitionFile {
    /** Tag for the Mud definition file ("MUDTREEDATA"). */
    private static final byte[] tagBytes = new byte[] {0x4D, 0x55, 0x44, 0x54, 0x52, 0x45, 0x45, 0x44, 0x41, 0x54, 0x41};
    /** All handlers for Mud definition file. */
    private static final Map handlers = new HashMap();

    /** Register the handlers for all possible Mud definition types. */
    static {
        // Keys are autoboxed Integer values, so lookups must use an Integer 1 or 2; a Long key
        // finds nothing.
        handlers.put(1, new DetailedApkParser());
        handlers.put(2, new StreamApkParser());
    }
    /** A store instance for mud definitions. */
    private ModuleStateHolder store;

    /**
     * Create a new instance of Mud definition file; the store is created on first use.
     */
    public MudModule() {
    }

    /** {@inheritDoc} */
    @Override
    public final int getVersion() {
        return 2;
    }

    /** {@inheritDoc} */
    @Override
    public final Map getFormats() {
        // Returns the shared static map itself, so any change to it is seen by every instance.
        return handlers;
    }

    /** {@inheritDoc} */
    @Override
    public final byte[] getTag() {
        // Returns the shared static array itself, so writing into it changes the tag for every
        // instance.
        return tagBytes;
    }

    /**
     * Create a store for the Mud definition file. If store already exists,
     * just return the existing one.
     * 
     * @return
     *            Returned definition store.
     */
    @Override
    public final DefinitionStore getStore() {
        // getStore and getStateHolder return the same object, so content set through one is
        // visible through the other.
        return getStateHolder();
    }

    public final ModuleStateHolder getStateHolder() {
        // Creation is unguarded, so the first call must finish on one thread before others call
        // it, or callers may get separate holders.
        if (store == null) {
            store = new ModuleStateHolder();
        }

        return store;
    }
}
