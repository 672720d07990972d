package com.lanretro.starmobile.engine.dextrie;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class for keeping track of differences in endian-ness alignment.
 */
final class DexDataInput {
    private InputStream is;
    /**
     * When true, the first byte read is the least significant: bytes 01 02 03 04 give 0x04030201.
     */
    private boolean littleEndian = true;

    /**
     * Buffer for readInt to be used.
     */
    private byte[] buffer = new byte[4];


    /**
     * Constructor taking an InputStream.
     *
     * @param is an InputStream instance to read raw values from
     */
    public DexDataInput(InputStream is) {
        this.is = is;
    }

    /**
     * Reads a single byte.
     *
     * @return the byte read
     * @throws IOException if reading from the input stream failed; end of stream raises
     *                     EOFException
     */
    private byte readByte() throws IOException {
        final int read = this.is.read();
        if (read < 0) {
            throw new EOFException("Unexpected end of file found");
        }
        return (byte) read;
    }

    /**
     * Reads a four-byte integer using the endian-ness set on this reader.
     *
     * @return the integer read
     * @throws IOException if reading from the input stream failed
     */
    public int readInt() throws IOException {
        // The shared buffer makes this reader unusable from several threads at once.
        byte[] buffer = this.buffer;

        /* read in four bytes */
        for (int i = 0; i < 4; ) {
            // read may return fewer bytes than asked, so this loops until all four arrive. End of
            // stream raises EOFException.
            final int nread = this.is.read(buffer, i, 4 - i);
            if (nread >= 0) {
                i += nread;
            } else {
                throw new EOFException("Unexpected end of file found");
            }
        }
        int result;
        if (this.littleEndian) {
            result = (buffer[0] & 0xFF)
                    | ((buffer[1] & 0xFF) << 8)
                    | ((buffer[2] & 0xFF) << 16)
                    | ((buffer[3] & 0xFF) << 24);
        } else {
            result = (buffer[3] & 0xFF)
                    | ((buffer[2] & 0xFF) << 8)
                    | ((buffer[1] & 0xFF) << 16)
                    | ((buffer[0] & 0xFF) << 24);
        }
        return result;
    }

    /**
     * Reads an MUTF-8 string (delimited by a 0-byte at the end).  However, it will not decode the MUTF-8
     * string, and will pass the raw data in the dex file.
     *
     * @param visitor stringVisitor to call back for each character
     * @throws IOException if reading from the input stream failed
     */
    public void readString(DexStringVisitor visitor) throws IOException {
        byte curByte;
        visitor.begin();

        // skip the variable-length size prefix
        int numHandledHeaderBytes = 0;
        // Skips the length prefix at 7 bits per byte, reading at most five bytes even if each has
        // the high bit set.
        do {
            curByte = readByte();
            numHandledHeaderBytes += 7;
        } while ((curByte & 0x80) != 0 && numHandledHeaderBytes < 32);

        // Passes raw bytes until a zero byte, which is not passed and triggers end(). If accept
        // returns false, reading stops and end() is not called.
        do {
            curByte = readByte();
            if (curByte == 0) {
                visitor.end();
                return;
            }
        } while (visitor.accept(curByte));
    }

    /**
     * Sets if this stream should be parsed as littleEndian or not.
     *
     * @param littleEndian constant representing endian-ness
     */
    public void setLittleEndian(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }
}
