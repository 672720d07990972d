/*
 * Turns a source file into an encoded target in two passes. digestAndCompress streams the source
 * once, feeding both an MD5 digest and a deflate-compressed intermediate file; xorEncode then XORs
 * that intermediate into the target with a repeating key. The returned digest describes the
 * uncompressed source, not either output file.
 */
package com.lanretro.starmobile.engine.support;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.DeflaterOutputStream;

public final class FileDigester {
    private static final String XOR_KEY = "XOR_KEY_PLACEHOLDER";

    private FileDigester() {
    }

    private static String digestAndCompress(File srcFile, File tgtFile) throws IOException {
        MessageDigest digest;
        OutputStream outputStream;
        InputStream inputStream;
        int sz;
        byte[] buffer;
        String digestValue;

        inputStream = null;
        outputStream = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            inputStream = new FileInputStream(srcFile);
            // Closing this stream in the finally block finishes the deflate data, which flush
            // alone does not do, so the intermediate file is complete only once this method
            // returns.
            outputStream = new DataOutputStream(new DeflaterOutputStream(new FileOutputStream(tgtFile)));
            buffer = new byte[8192];
            while ((sz = inputStream.read(buffer, 0, buffer.length)) > 0) {
                digest.update(buffer, 0, sz);
                outputStream.write(buffer, 0, sz);
            }
            outputStream.flush();
            // The digest is upper-case hex of the bytes read from the source.
            digestValue = IoUtils.toUpperCase(IoUtils.toHex(digest.digest()));
        } catch (NoSuchAlgorithmException e) {
           throw new IOException("Failed to get MessageDigest", e);
        } finally {
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }

        return digestValue;
    }

    public static String processFile(File inFile, File compressFile, File tgtFile) throws IOException {
        String digest;

        if (!inFile.isFile()) {
            throw new IOException("Invalid source file: " + inFile.getAbsolutePath());
        }

        digest = digestAndCompress(inFile, compressFile);
        // Must follow digestAndCompress, which has closed the compressed file before xorEncode
        // reads it.
        xorEncode(compressFile, tgtFile);

        return digest;
    }

    private static void xorEncode(File in, File out) throws IOException{
        InputStream fis;
        OutputStream fos;
        byte[] key;
        byte[] buf;
        int count;

        fis = null;
        fos = null;
        key = XOR_KEY.getBytes("ASCII");
        try{
            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            // The buffer holds exactly 300 key lengths, so a full read ends on a key boundary and
            // the next chunk restarts at key byte 0.
            buf = new byte[key.length * 300];
            while ((count = fis.read(buf, 0, buf.length)) > 0) {
                for (int i = 0; i < count; ++i) {
                    buf[i] = (byte)(buf[i] ^ key[i % key.length]);
                }

                fos.write(buf, 0, count);
            }
            fos.flush();
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(fis);
        }
    }
}
