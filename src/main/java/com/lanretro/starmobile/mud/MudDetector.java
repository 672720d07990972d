package com.lanretro.starmobile.mud;

import java.io.File;

/**
 * Classifies one APK with the MUD rule tree; {@code MobileSecurityEngineFactory.createMud()} gives
 * one.
 */
public interface MudDetector {

    /**
     * Loads (or replaces) the rule tree from a MUDTREEDATA definition file, format 1 or 2.
     */
    void loadDefinitions(File file);

    /**
     * Returns the verdict of the tree's leaf for the APK in slot 1; negative means malicious.
     */
    int detect(MudParameter parameter);
}
