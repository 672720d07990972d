/*
 * Wraps one check definition for the archive scan. The name, size, range, CRC and digest accessors
 * read straight through to it, and matchesByteSequence opens an entry and compares bytes. The
 * definition is serialized once in the constructor, and equals and hashCode both use those bytes.
 * This keeps keys consistent in hash maps and makes checks with identical encodings count as one.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.proto.StringValueDef;
import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A HAS_FILE check of the definitions: which archive entries it looks at (exact name, or name
 * prefix and suffix) and what such an entry must be (size, size range, CRC, manifest digest, bytes
 * at an offset). Checks with the same definition are equal.
 */
public final class FileCheckKey {
    private final StringValueDef check;
    private final byte[] encoded;

    public FileCheckKey(StringValueDef check) {
        this.check = check;
        // Equality keeps following these saved bytes even if the definition is changed afterwards.
        this.encoded = check.toByteArray();
    }

    public final boolean hasNameFilter() {
        // True when any one of the exact name, prefix or suffix is set.
        return check.hasExactName() || check.hasNamePrefix() || check.hasNameSuffix();
    }

    public final boolean hasExactName() {
        return check.hasExactName();
    }

    public final String getExactName() {
        return check.getExactName();
    }

    public final String getNamePrefix() {
        return check.getNamePrefix();
    }

    public final String getNameSuffix() {
        return check.getNameSuffix();
    }

    public final boolean hasSize() {
        return check.hasSize();
    }

    public final long getSize() {
        return check.getSize();
    }

    public final boolean hasSizeRange() {
        // Either bound alone counts as a range; isSizeRangeEnabled then decides whether the range
        // applies.
        return check.hasMinSize() || check.hasMaxSize();
    }

    /**
     * A range whose minimum exceeds its maximum is off.
     */
    public final boolean isSizeRangeEnabled() {
        // Example: a minimum of 100 with a maximum of 50 is off. With no maximum the upper bound
        // is Long.MAX_VALUE, so any minimum enables the range.
        return getMinSize() <= getMaxSize();
    }

    public final long getMinSize() {
        return check.getMinSize();
    }

    /**
     * @return the maximum size, or Long.MAX_VALUE if the range has no upper bound
     */
    public final long getMaxSize() {
        return check.hasMaxSize() ? check.getMaxSize() : Long.MAX_VALUE;
    }

    public final boolean hasCrc() {
        return check.hasCrc();
    }

    public final long getCrc() {
        return check.getCrc();
    }

    public final boolean hasDigest() {
        return check.hasDigest();
    }

    /**
     * @return the Base64 SHA1-Digest the entry must have in META-INF/MANIFEST.MF
     */
    public final String getDigest() {
        return check.getDigest();
    }

    public final boolean hasByteSequence() {
        return check.hasByteSequence();
    }

    /**
     * @return true if the entry holds the byte sequence at the byte offset
     * @throws MobileSecurityEngineException (code 2) if the entry cannot be read
     */
    public final boolean matchesByteSequence(ArchiveFile file, ArchiveEntry entry) {
        // Example: an offset of 16 with a 4-byte sequence compares bytes 16 to 19 of the entry. An
        // empty sequence matches once the skip succeeds.
        byte[] expected = check.getByteSequence().toByteArray();
        byte[] actual = new byte[expected.length];
        InputStream input = null;
        try {
            input = file.openStream(entry);
            IoUtils.skipFully(input, check.getByteOffset());
            new DataInputStream(input).readFully(actual);
            return Arrays.equals(expected, actual);
        } catch (EOFException e) {
            // readFully throws EOFException when the entry ends before all expected bytes are
            // read, and that counts as no match rather than an error.
            return false;
        } catch (IOException e) {
            // Any other read failure keeps the entry name in the message and the original
            // exception as the cause.
            throw new MobileSecurityEngineException("Failed to read " + entry.getName(), e, 2);
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FileCheckKey && Arrays.equals(encoded, ((FileCheckKey) obj).encoded);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(encoded);
    }
}
