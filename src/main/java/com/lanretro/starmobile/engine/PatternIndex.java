package com.lanretro.starmobile.engine;

import java.util.regex.Pattern;

/**
 * Simple struct pairing a regular expression with a property ID. It holds the pattern value to use
 * for matching, and the global property ID to set when there is a successful match.
 *
 */
final class PatternIndex {

  private final Pattern pattern;

  /**
   * The ID set in the FlagSet when the pattern matches; it is the same ID stored for this regex
   * string.
   */
  private final int index;

  /**
   * Construct PatternIndex.
   * @param pattern the compiled regular expression pattern
   * @param index the global property index to set on a successful match
   */
  public PatternIndex(final Pattern pattern, final int index) {
    this.pattern = pattern;
    this.index = index;
  }

  public final Pattern getPattern() {
    return pattern;
  }

  public final int getIndex() {
    return index;
  }
}
