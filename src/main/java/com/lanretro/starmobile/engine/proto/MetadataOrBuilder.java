package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

/**
 * Common type of Metadata and MetadataBuilder. It declares no members of its own.
 */
public interface MetadataOrBuilder extends u {
}
