package com.lanretro.starmobile.engine.ping;

import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.File;

final class SubmissionFiles {

    private SubmissionFiles() {
    }

    public static boolean isDataFile(final File file) {
        return hasExtension(file, ".data");
    }

    public static boolean isMetaFile(final File file) {
        return hasExtension(file, ".meta");
    }

    /**
     * Accepts only a regular file whose name IoUtils.splitFileName splits into exactly two parts:
     * 32 characters that hexToBytes accepts, and an extension equal to the given one, dot
     * included.
     */
    private static boolean hasExtension(final File file, final String extension) {
        boolean result = true;
        String[] parts = IoUtils.splitFileName(file);
        if ((parts == null) || parts.length != 2) {
            result = false;
        } else {
            final String fileSha2 = parts[0];
            final String certExtension = parts[1];
            if (certExtension.equals(extension) && (fileSha2.length() == 32)
                    && (IoUtils.hexToBytes(fileSha2) != null) && file.isFile()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
