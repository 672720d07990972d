package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.content.Content;

public interface DefinitionStore {
    public void setContent(Content content) throws DefinitionException;
    public Content getContent();
}
