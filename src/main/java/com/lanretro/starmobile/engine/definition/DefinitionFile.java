/*
 * Saves and loads a provider's content as a file laid out as tag, version int, id long, a 16-byte
 * AES key, then the encrypted content. writeTo takes the tag, version and content from the
 * subclass and makes a new key on every call. readFrom hands the stream to DefinitionParser, which
 * picks a decoder from getFormats by the version stored in the file. lastId carries the id from
 * the last read into the next write.
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

public abstract class DefinitionFile implements DefinitionProvider {
    /**
     * Stays -1 until readFrom succeeds; writeTo saves it unchanged, because nothing here assigns a
     * new id.
     */
    long lastId = -1;

    public final void writeTo(File output) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(output);
            DefinitionHeader header = new DefinitionHeader();
            header
                .setTag(getTag())
                .setVersion(getVersion())
                .setId(lastId)
                .setContent(getStore().getContent());
            // Byte offsets with a 4-byte tag: version at 4, id at 8, key at 16, ciphertext from
            // 32.
            outputStream.write(header.tag);

            DataOutputStream dataos = new DataOutputStream(outputStream);

            dataos.writeInt(header.version);
            dataos.writeLong(header.id);
            s content = header.getContent();
            try {
                KeyGenerator keygen = KeyGenerator.getInstance("AES");
                keygen.init(128);
                // A fresh random key on each write means two saves of the same content produce
                // different bytes.
                Key key = keygen.generateKey();
                byte[] encoded = key.getEncoded();
                // A 128-bit key encodes to 16 bytes, the fixed size DefinitionParser reads back.
                if (encoded.length != 16) {
                    throw new IOException("Got unexpected encoded key size.  Expected " + 16 + ", got " + encoded.length);
                }

                outputStream.write(encoded);

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                content.writeTo(new CipherOutputStream(outputStream, cipher));
                // The CipherOutputStream passes encrypted blocks through as content is written;
                // doFinal then returns the cipher's last buffered, padded block, which goes
                // straight to the file stream.
                outputStream.write(cipher.doFinal());
            } catch (GeneralSecurityException e) {
                throw new IOException("Unexpected error while encrypting content: " + e.toString());
            }
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    public final void readFrom(File file, boolean loadContent) throws DefinitionException, IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            DefinitionHeader header;
            try {
                header = DefinitionParser.parse(inputStream, getTag(), getFormats(), loadContent);
            } catch (DefinitionException ex) {
                // The parser's exception becomes the cause of the new one.
                throw new DefinitionException(ex);
            }

            // Updated even when content is not loaded, so a header-only read is enough to refresh
            // the id.
            lastId = header.getId();
            if (loadContent) {
                getStore().setContent(header.getContent());
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public final long getLastId() {
        return lastId;
    }
}
