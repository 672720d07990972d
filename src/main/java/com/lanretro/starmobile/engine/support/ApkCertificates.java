package com.lanretro.starmobile.engine.support;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;

import java.io.IOException;
import java.util.Arrays;

public final class ApkCertificates extends JarSignatures {
    /**
     * Returns the package archive info of an APK. Returns {@code null} when an
     * input is {@code null}, when the archive is rejected by
     * {@link ApkVerifier#hasManifest}, or when "AndroidManifest.xml" or
     * "resources.arsc" is not included in the APK.
     */
    public static PackageInfo getApkPackageInfo(Context context, ArchiveFile archiveFile, int flags) {
        // Null inputs, a failed manifest check and a missing resources.arsc return null before any
        // entry is read. verifyEntries alone lets a missing entry pass.
        if (archiveFile == null || context == null || !ApkVerifier.hasManifest(archiveFile)
                || archiveFile.getEntry("resources.arsc") == null) {
            return null;
        }

        // verify AndroidManifest.xml and resources.arsc are included in APK
        try {
            if (!ApkVerifier.verifyEntries(archiveFile, Arrays.asList("AndroidManifest.xml", "resources.arsc"))) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }

        // The package manager reads the archive by path, so the file must still exist there. Its
        // result may itself be null.
        return context.getPackageManager().getPackageArchiveInfo(archiveFile.getPath(),
                flags);
    }
}
