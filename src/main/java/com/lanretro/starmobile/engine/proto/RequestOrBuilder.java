package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

/**
 * Common type of RequestBuilder. It declares no members beyond those of u.
 */
public interface RequestOrBuilder extends u {
}
