/*
 * Reads back the layout that DefinitionFile.writeTo produces. It checks the expected tag and reads
 * the version and id. Only when loadContent is set does it read a 16-byte key and pass the
 * ciphertext, through a CipherInputStream, to the format registered for that version. Short input
 * at any fixed-size field becomes a DefinitionException naming that field, while other I/O errors
 * propagate as IOException. Without loadContent the stream stops just after the id and the
 * header's content stays null.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.d.a.a.a.s;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class DefinitionParser {

    public static DefinitionHeader parse(InputStream input, byte[] tag, Map<Integer, DefinitionFormat> formats, boolean loadContent) throws DefinitionException, IOException {
        int version;
        long id;

        // The expected tag's length sets how many bytes are read; an empty tag reads nothing and
        // always matches.
        byte[] inputTag = new byte[tag.length];
        try {
            new DataInputStream(input).readFully(inputTag);
        } catch (EOFException ex) {
            throw new DefinitionException("Invalid definition file: unexpected end of file while reading file tag", ex);
        }
        if (!Arrays.equals(inputTag, tag)) {
            throw new DefinitionException("Invalid definition file: tag does not match");
        }

        try {
            // DataInputStream adds no buffering, so wrapping input a second time continues exactly
            // where the tag read stopped.
            DataInputStream dataInput = new DataInputStream(input);
            version = dataInput.readInt();
            id = dataInput.readLong();
        } catch (EOFException ex) {
            throw new DefinitionException("Invalid definition file: unexpected end of file while reading header", ex);
        }

        DefinitionHeader header = new DefinitionHeader(version, id, tag);
        if (loadContent) {
            // Example: a file written with version 3 needs formats to map key 3, or loading fails
            // even though the header parsed.
            DefinitionFormat format = formats.get(version);
            if (format == null) {
                throw new DefinitionException("Invalid definition file: unsupported format version " + version);
            }

            s content = decrypt(input, format);
            header.setContent(content);
        }

        return header;
    }

    private static s decrypt(InputStream input, DefinitionFormat format) throws DefinitionException, IOException {
        // Sixteen bytes matches the 128-bit key that DefinitionFile.writeTo stores right before
        // the ciphertext.
        byte[] keyBytes = new byte[16];
        try {
            new DataInputStream(input).readFully(keyBytes);
        } catch (EOFException ex) {
            throw new DefinitionException("Invalid definition file: unexpected end of file while reading AES key", ex);
        }

        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            s content = format.decode(new CipherInputStream(input, cipher));

            return content;
        } catch (GeneralSecurityException ex) {
            throw new DefinitionException("Unexpected error while decrypting payload: " + ex.getMessage(), ex);
        }
    }
}
