/*
 * Integer-keyed property access for one APK, with per-property ownership, an entry view and
 * resource release.
 */
package com.lanretro.starmobile.engine;

import java.util.Set;

/**
 * The state of one APK that several scans can share.
 */
public interface MseScanState {

    Object get(int property);

    void set(int property, Object value);

    boolean isOwner(int property);

    Set entrySet();

    void cleanResource();
}
