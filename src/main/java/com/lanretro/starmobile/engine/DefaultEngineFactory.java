/*
 * Creates the engine's scanner, scan state, live-update package and MUD detector and parameter
 * objects, returning a new instance on every call. The context given to the constructor goes to
 * the detector, the scan-state holder and the scanner. The update package and parameter objects
 * are built without it.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;

import com.lanretro.starmobile.engine.mud.impl.MudDetectorImpl;
import com.lanretro.starmobile.engine.mud.impl.MudParameterImpl;
import com.lanretro.starmobile.mud.MudDetector;
import com.lanretro.starmobile.mud.MudParameter;

/**
 *
 * The implementation of MobileSecurityEngineFactory.
 *
 */
public final class DefaultEngineFactory implements MobileSecurityEngineFactory {

  /**
   * Set once by the constructor and never checked for null, so a null context reaches those
   * constructors as it is.
   */
  private Context context;

  /**
   * Creates an instance with the specified context.
   *
   * @param context
   *            Application context.
   */
  public DefaultEngineFactory(Context context) {
    this.context = context;
  }

  public LiveUpdatePackage createLiveUpdatePackage() {
    return new LiveUpdatePackageImpl();
  }

  public MudDetector createMud() {
    return new MudDetectorImpl(this.context);
  }

  public MudParameter createMudParameter() {
    return new MudParameterImpl();
  }

  /**
   * baseline and flags are passed on unchanged.
   */
  public MseScanState createScanState(MseScanState baseline, int flags) {
    return new ScanStateHolder(this.context, baseline, flags);
  }

  public MobileSecurityScanner createScanner() {
    return new MobileSecurityScannerImpl(this.context);
  }
}
