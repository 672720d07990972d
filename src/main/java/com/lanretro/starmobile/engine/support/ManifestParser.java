package com.lanretro.starmobile.engine.support;

import com.lanretro.starmobile.engine.core.support.model.Manifest;
import com.lanretro.starmobile.engine.core.support.model.ManifestFormatException;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Android manifest parser.
 */
public final class ManifestParser {
    /**
     * parsed records that an attempt was made. manifest stays null after a failed attempt.
     */
    private ArchiveFile zipFile;
    private boolean parsed = false;
    private Manifest manifest = null;
    /**
     * null means classes.dex has not been looked up yet.
     */
    private Boolean hasDexFile = null;

    /**
     * Creates a parser.
     *
     * @param zipFile     The zip file must not be closed before the whole parsing is done.
     * @throws IllegalArgumentException if {@code zipFile} is null
     */
    public ManifestParser(ArchiveFile zipFile) {
        if (zipFile == null) {
            throw new IllegalArgumentException("Null zip file.");
        }

        this.zipFile = zipFile;
    }

    /**
     * Gets parsed manifest. Parsing is attempted only once.
     *
     * @return Parsed manifest.
     * @throws ManifestParseException if zip entry does not contain manifest or
     *                                invalid manifest structure and exception
     *                                is thrown.
     */
    public final Manifest getManifest() throws ManifestParseException {
        if (!parsed) {
            // Set before trying, so a failure is not retried. Later calls fall through to the null
            // check below and throw.
            parsed = true;

            ArchiveEntry entry = zipFile.getEntry("AndroidManifest.xml");
            if (entry == null) {
                throw new ManifestParseException("APK does not contain AndroidManifest.xml.");
            }
            InputStream inputStream = null;
            try {
                inputStream = zipFile.openStream(entry);
                if (inputStream == null) {
                    throw new ManifestParseException("Failed to get input stream of AndroidManifest.xml.");
                }
                manifest = new Manifest(inputStream, entry.getSize());
            } catch (IOException e) {
                throw new ManifestParseException("Failed to read AndroidManifest.xml.", e);
            } catch (ManifestFormatException e) {
                throw new ManifestParseException("Failed to parse AndroidManifest.xml.", e);
            } finally {
                // Closes the stream on every path, including when parsing throws.
                IoUtils.closeQuietly(inputStream);
            }
        }

        if (manifest == null) {
            throw new ManifestParseException("Failed to parse AndroidManifest.xml last time; will not try again.");
        }

        return manifest;
    }

    /**
     * Returns whether APK has classes.dex file.
     *
     * @return boolean result.
     */
    public final boolean hasDexFile() {
        // Looked up once. The archive is not checked again on later calls.
        if (hasDexFile == null) {
            hasDexFile = (zipFile.getEntry("classes.dex") != null);
        }
        return hasDexFile;
    }
}
