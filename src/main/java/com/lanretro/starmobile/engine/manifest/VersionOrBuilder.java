/*
 * Interface shared by Version and VersionBuilder; it declares no members of its own.
 */
package com.lanretro.starmobile.engine.manifest;

public interface VersionOrBuilder extends com.lanretro.starmobile.engine.d.a.a.a.u {

}
