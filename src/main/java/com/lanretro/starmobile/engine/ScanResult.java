package com.lanretro.starmobile.engine;

/**
 * A record used as a return value for dex file scanning (currently String matching).
 *
 */
public final class ScanResult {

  // Both are immutable booleans
  private final boolean found;
  /**
   * scanDexFile fills this from the trie visitor's exited state, and found from its entered state.
   */
  private final boolean complete;

  /**
   * Create result of scanDexFile.
   */
  ScanResult(final boolean found, final boolean complete) {
    this.found = found;
    this.complete = complete;
  }
}
