package com.lanretro.starmobile.engine.dextrie;

import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the strings of a dex file in order of their offsets, sorting the string
 * index list first.  This should not be used by multiple threads.  The end method
 * is called on the stringVisitor at the end of each string; the accept method may be
 * called multiple times (or possibly zero) in between.
 */
public final class DexStringReader {

    /**
     * Reads in all the strings in order of offset, calling the stringVisitor for each character it reads.
     * If there are no strings in the dex file/InputStream, it will do nothing and not error out.
     *
     * @param is            InputStream pointing at the beginning of the start of the header
     * @param stringVisitor stringVisitor to call back each chunk of each string it can extract
     * @throws IOException         if the InputStream cannot be read
     * @throws DexFormatException  if the dex file is corrupt in some way
     */
    public static void readStrings(final InputStream is, final DexStringVisitor stringVisitor)
            throws DexFormatException, IOException {
        // Every exit path, including the early return for zero strings, also closes the caller's
        // stream.
        SeekableInput seekIS = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(is);
            seekIS = new SeekableInput(bis);
            DexDataInput dexInput = new DexDataInput(seekIS);
            // The int at offset 40 is compared with a fixed value to choose the byte order for all
            // later reads.
            seekIS.seek(40L);
            final boolean littleEndian = dexInput.readInt() == 0x12345678;
            dexInput.setLittleEndian(littleEndian);

            // Offset 56 holds the string count, and the next int, at 60, holds the offset of the
            // string id list.
            seekIS.seek(56L);
            final int numStrings = dexInput.readInt();
            if (numStrings == 0) {
                return;
            }

            if (numStrings < 0) {
                throw new DexFormatException("Dex file had negative string table size: " + numStrings);
            }

            // jump to the string id list
            seekIS.seek(dexInput.readInt());

            // grow the offset table as entries are actually read from the stream
            int[] stringOffsets = new int[Math.min(numStrings, 1024)];
            // The table starts at no more than 1024 slots and doubles only as ids are read, capped
            // at numStrings. A bogus count then fails with EOFException rather than a huge
            // allocation. For 3000 strings the sizes are 1024, 2048, 3000.
            for (int i = 0; i < numStrings; i++) {
                final int filePointer = dexInput.readInt();
                if (i == stringOffsets.length) {
                    final int newLength = (int) Math.min(numStrings, 2L * stringOffsets.length);
                    stringOffsets = Arrays.copyOf(stringOffsets, newLength);
                }
                stringOffsets[i] = filePointer;
            }

            // Sorting lets the strings be read in file order, so the visitor sees them in offset
            // order, not id order.
            Arrays.sort(stringOffsets);
            for (final int strOffset : stringOffsets) {
                seekIS.seek(strOffset);
                dexInput.readString(stringVisitor);
            }
        } finally {
            IoUtils.closeQuietly(seekIS);
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(is);
        }
    }
}
