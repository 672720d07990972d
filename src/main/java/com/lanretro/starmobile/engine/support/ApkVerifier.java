/*
 * Checks APK-style archives: hasManifest tests for an AndroidManifest.xml entry, and verifyEntries
 * opens each named entry and skips its first bytes, so an entry that cannot be read surfaces as an
 * IOException.
 */
package com.lanretro.starmobile.engine.support;

import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.List;

public final class ApkVerifier {
    
    /**
     * Count of leading bytes skipped in each checked entry.
     */
    private static final int HEADER_LENGTH = 4;

    // Reads the first bytes of the entry; fails if the entry cannot be read
    private static Boolean verifyEntry(ArchiveFile apk, String entryName) throws IOException {
        ArchiveEntry entry;
        BufferedInputStream buffer;

        buffer = null;
            entry = apk.getEntry(entryName);
            // A missing entry is not an error and counts as valid.
            if (entry == null) {
                return true;
            }

            try {
                buffer = new BufferedInputStream(apk.openStream(entry), 64);
                IoUtils.skipFully(buffer, HEADER_LENGTH);
            } finally {
                IoUtils.closeQuietly(buffer);
            }

        return true;
    }

    public static boolean hasManifest(ArchiveFile apk) {
        return apk != null && apk.getEntry("AndroidManifest.xml") != null;
    }

    public static boolean verifyEntries(ArchiveFile apk, List entryNames) throws IOException {
        boolean isValid;

        isValid = true;
        // The raw list is cast unchecked, so a non-String element fails here with
        // ClassCastException; an empty list gives true.
        for (String entryName : (List<String>)entryNames) {
            isValid = isValid && verifyEntry(apk, entryName);
        }

        return isValid;
    }
}
