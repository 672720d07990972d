/*
 * Holds the central directory fields of one zip entry, filled once by ArchiveFile. ArchiveFile
 * sets two more fields afterwards: dataOffset, from the local header, and next, which links
 * entries of the same name in directory order. openStream reads flags, method, compressedSize and
 * dataOffset.
 */
package com.lanretro.starmobile.engine.internal.support.zip;

/**
 * One physical entry of an {@link ArchiveFile}, as listed in the central directory. Entries with the
 * same name are chained: the first one heads the chain, getNext() walks the later ones.
 */
public final class ArchiveEntry {
    final String name;
    /**
     * General purpose flag bits; bit 0 set means encrypted, which openStream refuses.
     */
    final int flags;
    final int method;
    /**
     * The unsigned 32-bit CRC, held in a long so it is never negative.
     */
    final long crc;
    /**
     * Bytes stored in the archive; they bound the region that openStream reads.
     */
    final long compressedSize;
    final long size;
    /**
     * Where the local header starts, taken from the central directory.
     */
    final long localHeaderOffset;
    /** Offset of the entry data, from the local header; -1 if the local header is invalid. */
    long dataOffset = -1;
    ArchiveEntry next;

    ArchiveEntry(String name, int flags, int method, long crc, long compressedSize, long size,
            long localHeaderOffset) {
        this.name = name;
        this.flags = flags;
        this.method = method;
        this.crc = crc;
        this.compressedSize = compressedSize;
        this.size = size;
        this.localHeaderOffset = localHeaderOffset;
    }

    public String getName() {
        return name;
    }

    /** Uncompressed size. */
    public long getSize() {
        return size;
    }

    public long getCrc() {
        return crc;
    }

    public boolean isDirectory() {
        // Follows the zip convention that directory names end with a slash.
        return name.endsWith("/");
    }

    /** The next entry of the same name, or null. */
    public ArchiveEntry getNext() {
        return next;
    }

}
