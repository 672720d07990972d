/*
 * Interface shared by Manifest and ManifestBuilder; it declares no members of its own.
 */
package com.lanretro.starmobile.engine.manifest;

public interface ManifestOrBuilder extends com.lanretro.starmobile.engine.d.a.a.a.u {

}
