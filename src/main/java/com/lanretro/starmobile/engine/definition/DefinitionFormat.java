/*
 * Decoder for one content format version, fed decrypted bytes by DefinitionParser.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.n;

import java.io.InputStream;

public interface DefinitionFormat {
    // Returns the decoded message.
    public s decode(InputStream encodedIn) throws DefinitionException, n;
}
