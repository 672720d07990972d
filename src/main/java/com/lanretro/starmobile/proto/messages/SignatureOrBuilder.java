/*
 * Marker interface implemented by SignatureBuilder; it declares no members of its own.
 */
package com.lanretro.starmobile.proto.messages;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface SignatureOrBuilder extends u {}
