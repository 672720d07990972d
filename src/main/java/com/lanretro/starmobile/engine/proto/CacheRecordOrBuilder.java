/*
 * Declares no members; CacheRecord and CacheRecordBuilder both implement it.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface CacheRecordOrBuilder extends u {
}
