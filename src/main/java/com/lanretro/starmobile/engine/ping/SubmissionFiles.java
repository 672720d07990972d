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
            final String md5 = parts[0];
            final String fileExtension = parts[1];
            if (fileExtension.equals(extension) && (md5.length() == 32)
                    && (IoUtils.hexToBytes(md5) != null) && file.isFile()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
