/*
 * Decides whether an archive holds an entry that fits a FileCheckKey. An entry must pass the key's
 * size, size-range, CRC, manifest SHA1 digest and byte-sequence checks in that order. matches
 * picks the candidate entries and matchesEntry tests each one. The digests from
 * META-INF/MANIFEST.MF are parsed into a map the first time a digest check needs them. The map is
 * not tied to any archive, so clearCache must be called before matching a different archive, or
 * that archive's entries are checked against the old digests.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * This class implements the MANIFEST.MF file parsing and matching logic.
 *
 */
public final class ManifestDigestMatcher {

  /**
   * Maps each entry name to its SHA1-Digest text; null means the manifest has not been read yet.
   */
  private Map digestCache;

  private Map readManifestDigests(ArchiveFile archive) {
    if (digestCache != null) {
      return digestCache;
    }

    // The map is assigned before reading, so a missing manifest or an IOException leaves an empty
    // or partial map cached, and the manifest is not read again.
    digestCache = new HashMap();
    BufferedReader reader = null;
    InputStreamReader isr = null;
    InputStream input = null;
    try {
      ArchiveEntry entry = archive.getEntry("META-INF/MANIFEST.MF");
      if (entry == null) {
        DebugMseLogger.getInstance().info("no such entry: MANIFEST.MF");
        return digestCache;
      }
      input = archive.openStream(entry);
      if (input == null) {
        return digestCache;
      }
      isr = new InputStreamReader(input, "UTF-8");
      reader = new BufferedReader(isr);
      // A Name: line is paired only with the line right after it, and only if that line holds
      // SHA1-Digest:; for example "Name: a.dex" followed by "SHA1-Digest: xyz" stores a.dex mapped
      // to xyz.
      String line = reader.readLine();
      while (line != null) {
        int pos = line.indexOf("Name: ");
        if (pos >= 0) {
          String name = line.substring(pos + "Name: ".length());
          String digest = null;
          line = reader.readLine();
          if (line != null) {
            pos = line.indexOf("SHA1-Digest: ");
            if (pos >= 0) {
              digest = line.substring(pos + "SHA1-Digest: ".length());
              line = reader.readLine();
            } else {
              // Something wrong here...
              // We probably missed the "SHA1-Digest:" entry
              // Skip this line and go on
              line = reader.readLine();
              // The line just read is examined again at the top of the loop, so it can itself
              // start a new Name: record.
              continue;
            }
          }
          // digest is still null when the Name: line was the last line of the file, so that name
          // is dropped.
          if (name != null && digest != null) {
            digestCache.put(name, digest);
          }
        } else {
          line = reader.readLine();
        }
      }
    } catch (IOException e) {
      DebugMseLogger.getInstance().info("Exception while reading the Manifest.MF for file "
          + archive.getPath() + ": " + e.getMessage());
    } finally {
      // Each stream is closed separately to cover the case where the reader or the stream reader
      // was never created.
      IoUtils.closeQuietly(reader);
      IoUtils.closeQuietly(isr);
      IoUtils.closeQuietly(input);
    }
    return digestCache;
  }

  private boolean matchesEntry(FileCheckKey key, ArchiveFile file, ArchiveEntry entry) {
    if (key.hasSize()) {
      if (entry.getSize() != key.getSize()) {
        return false;
      }
    }
    // The range counts only when it is also enabled, and its bounds are inclusive: with a min of
    // 100 and a max of 200, sizes 100 and 200 pass and 201 fails.
    if (key.hasSizeRange() && key.isSizeRangeEnabled()) {
      if ( (entry.getSize() < key.getMinSize()) || (entry.getSize() > key.getMaxSize())) {
        return false;
      }
    }
    if (key.hasCrc()) {
      if (key.getCrc() != entry.getCrc()) {
        return false;
      }
    }
    if (key.hasDigest()) {
      String keyDigest = key.getDigest();
      // An entry that is not listed in the manifest has no digest, so it fails any digest check.
      String digest = (String) readManifestDigests(file).get(entry.getName());
      if (digest == null || !keyDigest.equals(digest)) {
        return false;
      }
    }
    if (key.hasByteSequence()) {
      try {
        // The byte-sequence result is the final answer, and an engine exception counts as no
        // match.
        return key.matchesByteSequence(file, entry);
      } catch (MobileSecurityEngineException e) {
        DebugMseLogger.getInstance().info("failed to match byte sequence: " + e.toString());
        return false;
      }
    }
    // A key with none of these checks set matches any entry.
    return true;
  }

  /**
   * Resets the cached MANIFEST.MF contents.
   */
  public void clearCache() {
    digestCache = null;
  }

  /**
   * Test whether the archive {@code file} has one or more entries which matches the {@code key}.
   * An exact name is looked up directly; otherwise this implementation loops over the archive
   * entries.
   */
  public boolean matches(FileCheckKey key, ArchiveFile file) {
    // An exact name is used only when the name-filter flag is also set, and then only that single
    // entry is fetched and tested.
    if (key.hasNameFilter() && key.hasExactName()) {
      ArchiveEntry entry = file.getEntry(key.getExactName());
      return entry != null && matchesEntry(key, file, entry);
    } else {
      Enumeration en;
      if (key.hasNameFilter()) {
        en = file.entries(key.getNamePrefix(), key.getNameSuffix());
      } else {
        en = file.entries();
      }
      while (en.hasMoreElements()) {
        ArchiveEntry entry = (ArchiveEntry) en.nextElement();
        // A null element ends the search with false, even if later entries could have matched.
        if (entry == null) {
          return false;
        } else if (matchesEntry(key, file, entry)) {
          return true;
        }
      }
      return false;
    }
  }
}
