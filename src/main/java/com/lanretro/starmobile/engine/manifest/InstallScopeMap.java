/*
 * Empty implementation, held in InstallScope's internalValueMap field.
 */
package com.lanretro.starmobile.engine.manifest;

final class InstallScopeMap implements com.lanretro.starmobile.engine.d.a.a.a.m {

}
