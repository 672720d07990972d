/*
 * FileCache.store writes getDefinition().getContent() to its file, so neither may be null there.
 */
package com.lanretro.starmobile.engine.common.message;

import com.lanretro.starmobile.engine.definition.DefinitionStore;

/**
 * A message to cache and upload; its definition store gives the message content.
 */
public abstract class MessagePayload {

    public abstract DefinitionStore getDefinition();
}
