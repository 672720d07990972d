/*
 * Holds the fixed fields that open a definition file, plus its optional decoded content.
 * DefinitionFile reads version, id and tag directly, since they have package visibility. The
 * setters return this so calls can be chained. The tag array is stored as passed, not copied.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.d.a.a.a.s;

public final class DefinitionHeader {
    int version;
    long id;
    byte[] tag;
    private s content;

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

    public DefinitionHeader setContent(s content) {
        this.content = content;
        return this;
    }

    public DefinitionHeader setTag(byte[] tag) {
        this.tag = tag;
        return this;
    }



    public s getContent() {
        return content;
    }

    public long getId() {
        return id;
    }
}
