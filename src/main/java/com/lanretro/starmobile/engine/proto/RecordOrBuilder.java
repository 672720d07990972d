/*
 * Interface implemented by Record and RecordBuilder that declares no members of its own.
 */
package com.lanretro.starmobile.engine.proto;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface RecordOrBuilder extends u {
}
