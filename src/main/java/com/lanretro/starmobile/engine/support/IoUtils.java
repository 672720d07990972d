package com.lanretro.starmobile.engine.support;

import android.os.StatFs;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Utilities for I/O.
 */
public final class IoUtils {
    /**
     * Lower-case digits, so toHex output never contains 'A' to 'F'.
     */
    private static final char[] HEX_DIGITS = new char[16];

    static {
        for (int i = 0; i < 10; i++) {
            HEX_DIGITS[i] = (char) ('0' + i);
        }

        for (int i = 10; i < 16; i++) {
            HEX_DIGITS[i] = (char) ('a' + (i - 10));
        }
    }

    /**
     * The checked flags make each reflective lookup happen only once. If the method is absent,
     * getMethod throws after the flag is already set, and the method stays null. From then on the
     * block-count fallback is always used.
     */
    private static Method sGetAvailableBytes = null;
    private static boolean sAvailableChecked = false;
    private static Method sGetTotalBytes = null;
    private static boolean sTotalChecked = false;

    private IoUtils() {
        // Don't allow instantiation of this class.
    }

    /**
     * Return the free space.
     * <p>
     * {@link StatFs#getAvailableBytes()} is used if available
     * otherwise {@link StatFs#getAvailableBlocks()} is used.
     *
     * @param statFs the stat file system tool.
     * @return the free space.
     */
    private static long getFreeSpace(StatFs statFs) {
        Long availableBytes = null;
        try {
            if (!sAvailableChecked) {
                sAvailableChecked = true;
                sGetAvailableBytes = StatFs.class.getMethod("getAvailableBytes");
            }

            if (sGetAvailableBytes != null) {
                // Any reflection failure leaves availableBytes null and falls through to the block
                // calculation.
                availableBytes = (Long) sGetAvailableBytes.invoke(statFs);
                StarMobileLogger.getInstance().debug("Got free disk space using StatFs.getAvailableBytes()");
            }
        } catch (Exception e) {
            // No-op.
        }

        if (availableBytes == null) {
            // Casting to long before multiplying avoids int overflow. For example, 4096-byte
            // blocks times 1,000,000 blocks is 4,096,000,000, which is above Integer.MAX_VALUE.
            availableBytes = (long) statFs.getBlockSize()
                    * statFs.getAvailableBlocks();
            StarMobileLogger.getInstance().debug("Got free disk space using "
                    + "StatFs.getBlockSize() * StatFs.getAvailableBlocks()");
        }

        return availableBytes;
    }

    /**
     * Changes an array of bytes to a string consisting of hexadecimal digits.
     * <p>
     * For instance, given input {0xAB, 0xCD}, the output is "abcd".
     * </p>
     *
     * @param bytes array of bytes.
     * @return hexadecimal digits string or null if input array is null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        for (byte b : bytes) {
            // Masking is needed because a byte widens with its sign. 0xAB becomes 0xFFFFFFAB as an
            // int, while 0xAB & 0xF0 gives 0xA0, which shifts to 10 and yields 'a'.
            int n = (b & 0xF0) >>> 4; // higher four bits
            buffer.append(HEX_DIGITS[n]);
            n = b & 0x0F; // lower four bits
            buffer.append(HEX_DIGITS[n]);
        }

        return buffer.toString();
    }

    /**
     * Creates SHA-256 message digest.
     *
     * @return Message digest object.
     * @exception NoSuchAlgorithmException is thrown if SHA-256 is not available.
     */
    public static MessageDigest sha256Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256");
    }

    /**
     * Closes a {@link ArchiveFile}, logging any exception. Does nothing if
     * the {@link ArchiveFile} is null.
     *
     * @param archiveFile The archive file to close; may be null.
     */
    public static void closeQuietly(ArchiveFile archiveFile) {
        try {
            if (archiveFile != null) {
                archiveFile.close();
            }
        } catch (Exception e) {
            // Log the exception and keep going silently.
            StarMobileLogger.getInstance().debug("Failed to close " + archiveFile.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Closes a {@link Closeable}, logging any exception. Does nothing if
     * the {@link Closeable} is null.
     *
     * @param closeable The object to close; may be null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // Log the exception and keep going silently.
            StarMobileLogger.getInstance().debug("Failed to close " + closeable.toString() + ": " + e.getMessage());
        }
    }

    /**
     * Deletes a file, or a directory and its contents. Does nothing if
     * {@code dir} is null or does not exist.
     */
    public static void deleteRecursively(File dir) throws IOException {
        if (dir == null || !dir.exists()) {
            return;
        }

        // listFiles returns null for a plain file or on an I/O error. In that case only the path
        // itself is deleted.
        File[] content = dir.listFiles();
        if (content != null) {
            for (File f : content) {
                deleteRecursively(f);
            }
        }

        // A failed delete counts as an error only if the path still exists afterwards.
        if (!dir.delete() && dir.exists()) {
            throw new IOException("failed to delete file: " + dir.getAbsolutePath());
        }
    }

    /**
     * Copies a file, deleting the target if necessary.
     *
     * @param source      The source file; must not be null.
     * @param destination The destination file; must not be null.
     */
    public static void copy(File source, File destination) throws IOException {
        try {
            // A file copied onto its own path stays as it is.
            if (destination.equals(source)) {
                return;
            }
            // Any existing destination, including a directory tree, is removed first.
            if (destination.exists()) {
                deleteRecursively(destination);
            }
            // createNewFile returns false when the file already exists. That is accepted as long
            // as it is a regular file.
            if (!destination.createNewFile() && !destination.isFile()) {
                throw new IOException("failed to create file: " + destination.getAbsolutePath());
            }
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(source);
                outputStream = new FileOutputStream(destination);
                copy(inputStream, outputStream);
            } finally {
                // Output closes first. Both closes run even if copy throws.
                closeQuietly(outputStream);
                closeQuietly(inputStream);
            }
        } catch (IOException e) {
            // Rethrows the IOException as it is.
            throw IoUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * Drains an {@link InputStream} by reading all the bytes from it.
     *
     * @param inputStream the input stream; may be null.
     */
    public static void drain(InputStream inputStream) {
        if (inputStream != null) {
            byte[] buffer = new byte[8192];
            try {
                // Read bytes are discarded. An error ends draining with a debug log and no
                // exception.
                while (inputStream.read(buffer) != -1) {
                    // Do nothing
                }
            } catch (IOException e) {
                // Log the exception and keep going silently.
                StarMobileLogger.getInstance().debug("Exception while consuming input stream.", e);
            }
        }
    }

    /**
     * Skip bytes from an {@link InputStream} until bytes are skipped or EOF is reached.
     *
     * @param inputStream the input stream; must not be null.
     * @param bytesToSkip Bytes to skip.
     */
    public static void skipFully(InputStream inputStream, long bytesToSkip) throws IOException {
        while (bytesToSkip > 0) {
            long actualSkipped = inputStream.skip(bytesToSkip);
            // skip may return 0 before the end of the stream, so one byte is read to tell a stall
            // from EOF. Reaching EOF ends the loop without an error, leaving fewer bytes skipped
            // than asked.
            if (actualSkipped <= 0) {
                if (actualSkipped == 0) {
                    // Read one byte to determine whether EOF has been reached.
                    if (inputStream.read() == -1) {
                        break;
                    }

                    --bytesToSkip;
                } else {
                    throw new IOException("skip() returned a negative value - this should never happen");
                }
            } else {
                bytesToSkip -= actualSkipped;
            }
        }
    }

    /**
     * Copies an {@link InputStream} to an {@link OutputStream}.
     *
     * @param inputStream  The input stream to read from; must not be null.
     * @param outputStream The output stream to write to; must not be null.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int count = 0;
        // Loops until -1. A read of 0 bytes writes nothing and continues.
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        outputStream.flush();
    }

    /**
     * Reads all the data from an inputStream and calculates the message digest
     * for that data.
     *
     * @param inputStream  The data to read.
     * @param messageDigest The message digest to use for checksum.
     * @return The hash result.
     */
    private static byte[] digestStream(InputStream inputStream, MessageDigest messageDigest) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops on the first read that returns 0 or -1.
        for (int count = inputStream.read(buffer); count > 0; count = inputStream.read(buffer)) {
            messageDigest.update(buffer, 0, count);
        }
        return messageDigest.digest();
    }

    /**
     * Converts a HEX digit string to a bytes array.
     *
     * @param str Input HEX string.
     * @return A byte array if {@code str} is a valid HEX string, null otherwise.
     */
    public static byte[] hexToBytes(String str) {
        return parseHex(str);
    }

    /**
     * Returns the total capacity in bytes of the file system.
     * <p>
     * {@link StatFs#getTotalBytes()} is used if available
     * otherwise {@link StatFs#getBlockCount()} is used.
     *
     * @param statFs the stat FS to check.
     */
    private static long getTotalSpace(StatFs statFs) {
        Long totalBytes = null;
        try {
            if (!sTotalChecked) {
                sTotalChecked = true;
                sGetTotalBytes = StatFs.class.getMethod("getTotalBytes");
            }

            if (sGetTotalBytes != null) {
                totalBytes = (Long) sGetTotalBytes.invoke(statFs);
                StarMobileLogger.getInstance().debug("Got total disk space using StatFs.getTotalBytes()");
            }
        } catch (Exception e) {
            // No-op.
        }

        if (totalBytes == null) {
            totalBytes = (long) statFs.getBlockSize() * statFs.getBlockCount();
            StarMobileLogger.getInstance().debug("Got total disk space using "
                    + "StatFs.getBlockSize() * StatFs.getBlockCount()");
        }
        return totalBytes;
    }

    /**
     * Converts the specified string to lower case letters.
     *
     * @param s input string.
     * @return lower case string, null if {@code s} is null.
     */
    public static String toLowerCase(String s) {
        // Locale.ENGLISH keeps results independent of the device locale. "TITLE" becomes "title"
        // even where the default locale is Turkish, which would otherwise lower 'I' to a dotless
        // i.
        return (s == null) ? null : s.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Deletes a file or directory and its contents; logs exceptions.
     *
     * @param dir file or directory.
     */
    public static void deleteQuietly(File dir) {
        try {
            deleteRecursively(dir);
        } catch (IOException e) {
            StarMobileLogger.getInstance().debug(e.toString());
        }
    }

    /**
     * Returns free space and total storage space.
     */
    public static DiskSpace getDiskSpace(String path) throws IOException {
        StatFs statFs = null;
        try {
            // An invalid path surfaces as IllegalArgumentException here and is rethrown as
            // IOException.
            statFs = new StatFs(path);
        } catch (IllegalArgumentException e) {
            throw new IOException("Failed to stat " + path);
        }

        DiskSpace result = new DiskSpace();
        // Each value uses its own lookup, so one may come from reflection and the other from block
        // counts.
        result.availableBytes = getFreeSpace(statFs);
        result.totalBytes = getTotalSpace(statFs);
        return result;
    }

    /**
     * Converts the specified string to upper case letters.
     *
     * @param s input string.
     * @return upper case string, null if {@code s} is null.
     */
    public static String toUpperCase(String s) {
        return (s == null) ? null : s.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Splits a file name into base name and extension name.
     *
     * @return a String array that contains base name and extension name if the
     * file name has an extension name; otherwise, it returns null.
     */
    public static String[] splitFileName(File file) {
        String name = file.getName();
        // Splits at the last dot and keeps the dot in the extension. "a.tar.gz" gives {"a.tar",
        // ".gz"}, and ".profile" gives {"", ".profile"}.
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return null;
        }

        return new String[] { name.substring(0, index), name.substring(index) };
    }

    /**
     * Computes SHA-256 value of a file.
     *
     * @throws NoSuchAlgorithmException if SHA-256 is not supported.
     * @exception IOException is thrown if {@code file} is invalid or failed to
     * read {@code file}.
     */
    private static byte[] computeSha256(File file) throws IOException, NoSuchAlgorithmException {
        InputStream fileInput = null;
        // The digest is created before the file is opened, so a missing algorithm fails without
        // opening anything.
        MessageDigest messageDigest = sha256Digest();
        InputStream bufferedInput = null;
        try {
            fileInput = new FileInputStream(file);
            bufferedInput = new BufferedInputStream(fileInput, 8192);
            byte[] result = digestStream(bufferedInput, messageDigest);
            return result;
        } finally {
            closeQuietly(bufferedInput);
            closeQuietly(fileInput);
        }
    }

    /**
     * Computes message digest of a file.
     *
     * @return SHA-256 value.
     * @throws NoSuchAlgorithmException if SHA-256 is not supported.
     * @exception IOException is thrown if {@code path} is not a valid path or
     * failed to read file.
     */
    public static byte[] sha256Of(String path) throws IOException, NoSuchAlgorithmException {
        return computeSha256(new File(path));
    }

    private static byte[] parseHex(String str) {
        if (str != null) {
            int len = str.length();
            // Odd lengths and any non-hex pair return null rather than a partial array.
            if ((len % 2) == 0) {
                try {
                    byte[] bytes = new byte[len / 2];
                    for (int i = 0; i < len; i += 2) {
                        // Each pair is read as 0 to 255 and then narrowed: "ff" gives 255, which
                        // is stored as byte -1.
                        bytes[i / 2] = Short.valueOf(str.substring(i, i + 2), 16).byteValue();
                    }
                    return bytes;
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * Decodes the UTF-8 bytes of a definitions key (a v3 metadata key) into a String.
     */
    public static String decode(ByteString bytes) {
        return bytes.toStringUtf8();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
