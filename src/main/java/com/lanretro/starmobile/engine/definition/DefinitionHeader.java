package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.content.Content;

public final class DefinitionHeader {
    int version;
    long id;
    byte[] tag;
    private Content content;

    public DefinitionHeader() {
    }


    public DefinitionHeader(int version, long id, byte[] tag) {
        this.version = version;
        this.id = id;
        this.tag = tag;
    }

    public DefinitionHeader setVersion(int version) {
        this.version = version;
        return this;
    }

    public DefinitionHeader setId(long id) {
        this.id = id;
        return this;
    }

    public DefinitionHeader setContent(Content content) {
        this.content = content;
        return this;
    }

    public DefinitionHeader setTag(byte[] tag) {
        this.tag = tag;
        return this;
    }



    public Content getContent() {
        return content;
    }

    public long getId() {
        return id;
    }
}
