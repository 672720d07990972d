/*
 * ExampleHost gets one by passing its Application to getEngineFactory. It takes from it the
 * scanner, live update packages, a MUD detector and MUD parameters.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.mud.MudDetector;
import com.lanretro.starmobile.mud.MudParameter;

/**
 * Creates the engine's objects; {@link MobileSecurityEngineEntryPoint#getEngineFactory} gives one.
 */
public interface MobileSecurityEngineFactory {

    LiveUpdatePackage createLiveUpdatePackage();

    MudDetector createMud();

    MudParameter createMudParameter();

    MseScanState createScanState(MseScanState baseline, int flags);

    MobileSecurityScanner createScanner();
}
