/*
 * Implemented by ManifestBuilder2; it adds no members beyond those of u.
 */
package com.lanretro.starmobile.engine.manifest;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface ManifestOrBuilder2 extends u {
}
