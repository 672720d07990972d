/*
 * Reads at most 129 bytes of a file and accepts it only if it starts with the EICAR bytes, every
 * later byte is one of space, tab, CR, LF or 0x1a, and the total is no more than 128 bytes.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Built-in detection for a scanned file that is not a zip archive: the EICAR anti-virus test file
 * (the 68-byte EICAR string at the start, followed by at most 60 bytes of white space).
 */
final class DetectionRules {
    private static final byte[] EICAR = ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")
            .getBytes(StandardCharsets.US_ASCII);
    private static final int MAX_SIZE = 128;

    /**
     * Whether the file at {@code path} is the EICAR test file. An unreadable file does not match.
     */
    boolean matchesDetection(String path) {
        // Reading one byte past the limit makes a longer file show up as 129 bytes, so it is
        // rejected without reading the rest.
        byte[] head = new byte[MAX_SIZE + 1];
        int length = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
                length += n;
            }
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
        // Example: the 68 EICAR bytes followed by CR LF give 70 and pass, while 67 or 129 bytes
        // fail here.
        if (length < EICAR.length || length > MAX_SIZE) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // A byte of 0x80 or above widens to a negative int, which indexOf never finds, so that
            // byte fails the match.
            if (i < EICAR.length ? head[i] != EICAR[i] : " \t\r\n\u001a".indexOf(head[i]) < 0) {
                return false;
            }
        }
        return true;
    }

    PropertyRecord createDetection() {
        PropertyRecord detection = new PropertyRecord(-59201, "EICAR-Test-File", "Virus");
        detection.markExempt();
        return detection;
    }
}
