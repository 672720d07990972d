package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

/**
 * Common type of Batch and BatchBuilder. It declares no members beyond those of u.
 */
public interface BatchOrBuilder extends u {
}
