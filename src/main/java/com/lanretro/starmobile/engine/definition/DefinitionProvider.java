/*
 * Supplies DefinitionFile's tag, write version, decoders keyed by version, and content store.
 */
package com.lanretro.starmobile.engine.definition;

import java.util.Map;

public interface DefinitionProvider {
    public int getVersion();
    public byte[] getTag();
    public Map<Integer, DefinitionFormat> getFormats();
    public DefinitionStore getStore();
}
