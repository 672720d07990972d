package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.content.Content;
import com.lanretro.starmobile.engine.content.ContentException;

import java.io.InputStream;

public interface DefinitionFormat {
    // Return Content
    public Content decode(InputStream encodedIn) throws DefinitionException, ContentException;
}
