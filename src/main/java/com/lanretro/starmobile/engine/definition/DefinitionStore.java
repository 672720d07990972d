/*
 * Holds the content DefinitionFile writes out and receives after loading.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.d.a.a.a.s;

public interface DefinitionStore {
    public void setContent(s content) throws DefinitionException;
    public s getContent();
}
