/*
 * Reads ten size and count fields from the fixed header of the classes.dex entry of an archive
 * into a map keyed by MudProperty constants. The caller supplies the opened ArchiveFile and the
 * map to fill. An absent entry, or any read failure, becomes a DexFormatException, and the stream
 * is closed in every case.
 */
package com.lanretro.starmobile.engine.mud;

import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;
import com.lanretro.starmobile.engine.dextrie.DexFormatException;
import com.lanretro.starmobile.engine.mud2.MudProperty;
import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Reads the size fields of the classes.dex header. The endian tag at offset 40 chooses the byte
 * order, as in DexStringReader.
 */
final class DexPropertyReader {

    private DexPropertyReader() {
    }

    static void readProperties(ArchiveFile zip, Map out) throws DexFormatException {
        ArchiveEntry entry = zip.getEntry("classes.dex");
        if (entry == null) {
            throw new DexFormatException("ZipFile missing classes.dex entry");
        }

        // 112 bytes is the fixed dex header length, and every offset read below lies inside it.
        // readFully throws when the entry is shorter, and that exception turns into a
        // DexFormatException.
        byte[] header = new byte[112];
        InputStream in = null;
        try {
            in = zip.openStream(entry);
            new DataInputStream(in).readFully(header);
        } catch (IOException e) {
            throw new DexFormatException("IOException while reading dex file, " + e.getMessage(), e);
        } finally {
            IoUtils.closeQuietly(in);
        }

        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        // When offset 40 does not read as 0x12345678 in little-endian order, every field is read
        // big-endian instead; no value there is rejected. For example, a header whose bytes at 40
        // are 78 56 34 12 stays little-endian.
        if (buffer.getInt(40) != 0x12345678) {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        out.put(MudProperty.DEX_SIZE, buffer.getInt(32));
        out.put(MudProperty.HEADER_SIZE, buffer.getInt(36));
        out.put(MudProperty.LINK_SIZE, buffer.getInt(44));
        out.put(MudProperty.STRING_COUNT, buffer.getInt(56));
        out.put(MudProperty.TYPE_COUNT, buffer.getInt(64));
        out.put(MudProperty.PROTO_COUNT, buffer.getInt(72));
        out.put(MudProperty.FIELD_COUNT, buffer.getInt(80));
        out.put(MudProperty.METHOD_COUNT, buffer.getInt(88));
        out.put(MudProperty.CLASS_COUNT, buffer.getInt(96));
        out.put(MudProperty.DATA_SIZE, buffer.getInt(104));
    }
}
