package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

/**
 * Common type of BatchItem and BatchItemBuilder; adds nothing beyond u.
 */
public interface BatchItemOrBuilder extends u {
}
