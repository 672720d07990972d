/*
 * Opens a zip file and, in the constructor, scans backward from its end for the end of central
 * directory record, reads the whole central directory into one buffer and turns each record into
 * an ArchiveEntry. Entries sharing a name are linked in order through next, and only the first of
 * each name goes into the map that getEntry and both entries methods read. The local header of
 * every entry is read as well: its data offset is stored, and the first disagreement of each kind
 * is kept as a ZipException instead of thrown. openStream reads an entry's stored bytes with
 * positioned channel reads and inflates them when needed.
 */
package com.lanretro.starmobile.engine.internal.support.zip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * A zip archive read from its own central directory and local headers, so that every entry of a
 * duplicated name stays reachable and disagreements between local and central headers are seen:
 * bug 9950697 (file name length of a local header differs from the central directory) and bug
 * 9695860 (extra field length of a local header is negative when read as a signed 16-bit value).
 */
public final class ArchiveFile {
    /**
     * Record signatures as little-endian ints, and the fixed sizes of the end record (22) and of a
     * local header (30) without their variable parts.
     */
    private static final int EOCD_SIG = 0x06054b50;
    private static final int CEN_SIG = 0x02014b50;
    private static final int LOC_SIG = 0x04034b50;
    private static final int EOCD_SIZE = 22;
    private static final int LOC_SIZE = 30;

    private final String path;
    private final RandomAccessFile file;
    private final FileChannel channel;
    /** First entry of each name, in central directory order. */
    private final Map<String, ArchiveEntry> entries = new LinkedHashMap<>();
    /**
     * Holds only the first name-length disagreement; later ones do not replace it.
     */
    private ZipException bug9950697Error;
    private ZipException bug9695860Error;

    /**
     * Opens the archive and reads its central directory and local headers.
     *
     * @throws java.io.FileNotFoundException if the file does not exist
     * @throws ZipException if the file is not a zip archive
     * @throws IOException on read errors
     */
    public ArchiveFile(String path) throws IOException {
        this.path = path;
        this.file = new RandomAccessFile(path, "r");
        this.channel = file.getChannel();
        try {
            readEntries();
        } catch (IOException | RuntimeException e) {
            // Closes the file when the directory cannot be read, so a failed constructor leaves no
            // open handle.
            file.close();
            throw e;
        }
    }

    private ByteBuffer read(long position, int length) throws IOException {
        // Zip fields are little-endian, so every buffer is set to that order before any field is
        // read.
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // Reads at position plus the bytes already filled, so a short read continues where it
            // stopped; -1 means the file ended before length bytes were read.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new EOFException("Unexpected end of zip file " + path);
            }
        }
        // Sets the limit to the bytes read and rewinds, so relative reads of the buffer start at
        // its first byte.
        buffer.flip();
        return buffer;
    }

    private void readEntries() throws IOException {
        long length = file.length();
        if (length < EOCD_SIZE) {
            throw new ZipException("Not a zip file: " + path);
        }
        // The end record is 22 bytes plus a comment of up to 65535 bytes, so it lies in the last
        // 65557 bytes; a smaller file is read whole. Example: a 1000-byte file gives tailLength
        // 1000.
        int tailLength = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
        ByteBuffer tail = read(length - tailLength, tailLength);
        int eocd = -1;
        // Searches backwards from the last possible start, so the record nearest the end wins if
        // the signature also appears inside a comment.
        for (int i = tailLength - EOCD_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIG) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new ZipException("End of central directory not found: " + path);
        }
        // Total entry count (offset 10), directory size (12) and directory offset (16), each read
        // as unsigned.
        int count = tail.getShort(eocd + 10) & 0xFFFF;
        long cdSize = tail.getInt(eocd + 12) & 0xFFFFFFFFL;
        long cdOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
        // The directory must end before the end record starts; length - tailLength + eocd is the
        // record's file offset. Example: length 1000, tailLength 1000 and eocd 978 allow cdOffset
        // + cdSize up to 978. The second test keeps the int cast below from overflowing.
        if (cdOffset + cdSize > length - tailLength + eocd || cdSize > Integer.MAX_VALUE) {
            throw new ZipException("Invalid central directory: " + path);
        }
        ByteBuffer cd = read(cdOffset, (int) cdSize);
        // Maps each name to its latest entry, so the next duplicate can be appended at the end of
        // the chain.
        Map<String, ArchiveEntry> last = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int p = cd.position();
            // Each record has a 46-byte fixed part before its name, extra field and comment.
            if (cd.remaining() < 46 || cd.getInt(p) != CEN_SIG) {
                throw new ZipException("Invalid central directory entry " + i + ": " + path);
            }
            int nameLength = cd.getShort(p + 28) & 0xFFFF;
            int extraLength = cd.getShort(p + 30) & 0xFFFF;
            int commentLength = cd.getShort(p + 32) & 0xFFFF;
            // Checked before the name is read, so lengths that run past the buffer fail as a
            // ZipException.
            if (cd.remaining() < 46 + nameLength + extraLength + commentLength) {
                throw new ZipException("Invalid central directory entry " + i + ": " + path);
            }
            byte[] name = new byte[nameLength];
            cd.position(p + 46);
            cd.get(name);
            // Central record offsets: 8 flags, 10 method, 16 CRC, 20 compressed size, 24 size, 42
            // local header offset. Names are decoded as UTF-8 whatever the flags say.
            ArchiveEntry entry = new ArchiveEntry(new String(name, StandardCharsets.UTF_8),
                    cd.getShort(p + 8) & 0xFFFF, cd.getShort(p + 10) & 0xFFFF,
                    cd.getInt(p + 16) & 0xFFFFFFFFL, cd.getInt(p + 20) & 0xFFFFFFFFL,
                    cd.getInt(p + 24) & 0xFFFFFFFFL, cd.getInt(p + 42) & 0xFFFFFFFFL);
            // Moves past the variable part to the start of the next record.
            cd.position(p + 46 + nameLength + extraLength + commentLength);
            // put returns the previous entry of this name. None means a first occurrence, which
            // goes into entries; otherwise the new entry is linked after it. Example: three
            // entries named a.dex give entries a.dex -> first, first.next -> second, second.next
            // -> third.
            ArchiveEntry previous = last.put(entry.name, entry);
            if (previous == null) {
                entries.put(entry.name, entry);
            } else {
                previous.next = entry;
            }
            // Every entry, duplicates included, has its local header read.
            checkLocalHeader(entry, nameLength, length);
        }
    }

    /** Reads the local header of the entry, records header disagreements and the data offset. */
    private void checkLocalHeader(ArchiveEntry entry, int centralNameLength, long length) throws IOException {
        // A header beyond the end of the file, or one with a wrong signature, leaves dataOffset at
        // -1 without failing the whole archive; openStream then refuses that entry.
        if (entry.localHeaderOffset + LOC_SIZE > length) {
            return;
        }
        ByteBuffer loc = read(entry.localHeaderOffset, LOC_SIZE);
        if (loc.getInt(0) != LOC_SIG) {
            return;
        }
        // Local header offsets: 26 for the name length, 28 for the extra field length.
        int nameLength = loc.getShort(26) & 0xFFFF;
        // Kept signed here, so a stored value of 0x8000 or more shows up as negative.
        short extraLength = loc.getShort(28);
        // Records only the first disagreement of this kind.
        if (nameLength != centralNameLength && bug9950697Error == null) {
            bug9950697Error = new ZipException("File name length of local header of " + entry.name + " is "
                    + nameLength + ", central directory says " + centralNameLength);
        }
        if (extraLength < 0 && bug9695860Error == null) {
            bug9695860Error = new ZipException("Negative extra field length " + extraLength
                    + " in local header of " + entry.name);
        }
        // Data starts after the 30-byte header, the local name and the extra field, using the
        // local lengths and the extra length as unsigned. Example: a header at 100 with name
        // length 10 and extra 0xFFFC (-4 signed) gives 100 + 30 + 10 + 65532 = 65672.
        entry.dataOffset = entry.localHeaderOffset + LOC_SIZE + nameLength + (extraLength & 0xFFFF);
    }

    /** The first entry of that name, or null. */
    public ArchiveEntry getEntry(String name) {
        return entries.get(name);
    }

    /** The first entry of each name; later entries of a name are reached with getNext(). */
    public Enumeration entries() {
        // Follows central directory order because the map is a LinkedHashMap.
        return Collections.enumeration(entries.values());
    }

    /** The first entry of each name that starts with prefix and ends with suffix. */
    public Enumeration entries(String prefix, String suffix) {
        List<ArchiveEntry> result = new ArrayList<>();
        for (ArchiveEntry entry : entries.values()) {
            if (entry.name.startsWith(prefix) && entry.name.endsWith(suffix)) {
                result.add(entry);
            }
        }
        return Collections.enumeration(result);
    }

    /**
     * The uncompressed data of this entry object (each entry of a duplicated name has its own).
     *
     * @throws ZipException if the entry is encrypted, its method unsupported or its local header invalid
     */
    public InputStream openStream(ArchiveEntry entry) throws IOException {
        // Checked first, so an entry with an unreadable local header never reads from offset -1.
        if (entry.dataOffset < 0) {
            throw new ZipException("Invalid local header of " + entry.name);
        }
        // Bit 0 of the flags marks encryption.
        if ((entry.flags & 1) != 0) {
            throw new ZipException("Encrypted entry " + entry.name);
        }
        // The region covers compressedSize bytes from the data offset; for a stored entry these
        // bytes are the content itself.
        InputStream data = new RegionInputStream(entry.dataOffset, entry.compressedSize);
        switch (entry.method) {
            case ZipEntry.STORED:
                return data;
            case ZipEntry.DEFLATED:
                return new EntryInflaterInputStream(data);
            default:
                throw new ZipException("Unsupported compression method " + entry.method + " of " + entry.name);
        }
    }

    public String getPath() {
        return path;
    }

    /** Set when a local header's file name length differs from the central directory's, else null. */
    public ZipException getBug9950697Error() {
        return bug9950697Error;
    }

    /** Set when a local header's extra field length is negative as a signed 16-bit value, else null. */
    public ZipException getBug9695860Error() {
        return bug9695860Error;
    }

    /**
     * Streams from openStream read through the same channel, so they stop working once the file is
     * closed.
     */
    public void close() throws IOException {
        file.close();
    }

    /** Reads a region of the file with positioned reads, so several streams may be open at once. */
    private final class RegionInputStream extends InputStream {
        /**
         * Next absolute file offset to read; each stream keeps its own.
         */
        private long position;
        private final long end;

        RegionInputStream(long position, long length) {
            this.position = position;
            this.end = position + length;
        }

        @Override
        public int read() throws IOException {
            // Delegates to the array read; the byte is masked to 0..255 so that 0xFF is not taken
            // for -1.
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // The end of the region, not the end of the file, marks the end of the stream.
            if (position >= end) {
                return -1;
            }
            // Reads at most the bytes left in the region, at an absolute offset that leaves the
            // channel's own position unchanged.
            int n = channel.read(ByteBuffer.wrap(b, off, (int) Math.min(len, end - position)), position);
            if (n < 0) {
                // A region that runs past the end of the file fails here instead of returning a
                // short stream.
                throw new EOFException("Unexpected end of zip file " + path);
            }
            position += n;
            return n;
        }
    }

    /** Inflates raw deflate data; feeds the one dummy byte the inflater may need at the end. */
    private static final class EntryInflaterInputStream extends InflaterInputStream {
        private boolean eof;

        EntryInflaterInputStream(InputStream in) {
            // Inflater(true) takes raw deflate data with no zlib header or checksum, which is how
            // zip stores entries.
            super(in, new Inflater(true), 8192);
        }

        @Override
        protected void fill() throws IOException {
            // A second request for input after the dummy byte means the data ended before the
            // deflate stream did.
            if (eof) {
                throw new EOFException("Unexpected end of compressed entry data");
            }
            len = in.read(buf, 0, buf.length);
            // At the end of the region one zero byte is supplied once, which the raw inflater may
            // need to finish; eof marks it as used.
            if (len < 0) {
                buf[0] = 0;
                len = 1;
                eof = true;
            }
            inf.setInput(buf, 0, len);
        }

        @Override
        public void close() throws IOException {
            // The inflater was passed in, so super.close does not end it; ending it here frees its
            // native memory.
            super.close();
            inf.end();
        }
    }
}
