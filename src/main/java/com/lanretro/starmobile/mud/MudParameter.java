/*
 * Lets detection code read and write one Object per int slot through get and set.
 */
package com.lanretro.starmobile.mud;

/**
 * The input of one MUD detection, by slot: 1 the APK path (String, required), 2 the engine score
 * (Integer, for MOBSEC_SCORE), 3 a PackageInfo (optional), 4 a shared MseScanState (optional).
 */
public interface MudParameter {

    Object get(int key);

    void set(int key, Object value);
}
