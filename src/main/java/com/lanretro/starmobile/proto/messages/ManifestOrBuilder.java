/*
 * Marker interface shared by Manifest and ManifestBuilder; it declares no members.
 */
package com.lanretro.starmobile.proto.messages;

import com.lanretro.starmobile.engine.d.a.a.a.u;

public interface ManifestOrBuilder extends u {}
