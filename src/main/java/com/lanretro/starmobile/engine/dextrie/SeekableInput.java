/*
 * Wraps a stream and adds to position every byte that read and skip report, so position equals the
 * bytes consumed through this wrapper. seek relies on that count: it skips forward by the
 * difference between target and position. For the count to stay right, every read has to go
 * through this object.
 */
package com.lanretro.starmobile.engine.dextrie;

import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from the wrapped stream and seeks forward to absolute offsets. A seek
 * backwards or to a negative offset fails with IOException.
 */
final class SeekableInput extends FilterInputStream {
    private long position = 0;

    SeekableInput(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // -1 at the end of the stream is not counted.
        if (b >= 0) {
            position++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        // A return of 0 or -1 leaves the count unchanged.
        if (n > 0) {
            position += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(n);
        // The number actually skipped is added, which may be less than requested.
        position += skipped;
        return skipped;
    }

    /** Moves to the absolute offset {@code target}, which must not lie before the current position. */
    public void seek(long target) throws IOException {
        if (target < position) {
            throw new IOException("Cannot seek back from " + position + " to " + target);
        }
        // Skipping through this wrapper, not the inner stream, lets the overridden read and skip
        // advance position. Example: at 10, seek(25) skips 15 bytes.
        IoUtils.skipFully(this, target - position);
        // If the stream ended early, position stays below target and the seek fails.
        if (position < target) {
            throw new EOFException("Seek beyond end of stream: " + target);
        }
    }
}
