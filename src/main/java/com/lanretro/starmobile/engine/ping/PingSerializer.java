package com.lanretro.starmobile.engine.ping;

import com.lanretro.starmobile.engine.MobileSecurityEngineException;
import com.lanretro.starmobile.engine.PackageScanner;
import com.lanretro.starmobile.engine.PropertyRecord;
import com.lanretro.starmobile.engine.Version;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.log.Base64Encoder;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the legacy AV ping label, a Base64 string of a binary blob. This class has no instances.
 */
public final class PingSerializer {

    private PingSerializer() {
    }

    /**
     * Returns null unless some record that is neither trusted nor required is flagged or exempt. Also returns null if writing the blob fails.
     */
    public static String encodeAvPing(PackageScanner packageScanner, long updateTime, List properties) {
        String label = null;
        // Build up a list of properties to ping.
        List<PropertyRecord> payloadRecords = new ArrayList<PropertyRecord>();
        for (PropertyRecord record : (List<PropertyRecord>) properties) {
            if (record.isTrusted()) { // trusted records are not reported
                continue;
            }
            payloadRecords.add(record);
        }
        // Required records still go into the payload. They are only left out of deciding whether
        // to send and which hash to use.
        boolean exemptSeen = false, flaggedSeen = false;
        for (PropertyRecord record : payloadRecords) {
            if (record.isRequired()) {
                continue;
            }
            flaggedSeen |= record.isFlagged();
            exemptSeen |= record.isExempt();
        }
        if (flaggedSeen || exemptSeen) {
            // determine which hash to send
            byte hashType = exemptSeen ? (byte) 3 : (byte) 2;
            byte[] hash = null;

            // get the hash
            try {
                // Exempt wins over flagged: any exempt record selects type 3 and the file
                // hash.
                if (exemptSeen) {
                    hash = packageScanner.getFileSha2();
                } else {
                    hash = packageScanner.getManifestHash();
                }
                if (hash != null && hash.length != 32) {
                    DebugMseLogger.getInstance().info("Got sha2 of size " + hash.length + " expected 32");
                    hash = null;
                }
            } catch (MobileSecurityEngineException ex) {
                DebugMseLogger.getInstance().debug("Failed to get package sha2", ex);
            }
            // A missing or wrongly sized hash becomes 32 zero bytes, so the blob layout stays
            // fixed.
            if (hash == null) {
                hash = new byte[32];
                Arrays.fill(hash, (byte) 0x00);
            }

            ByteArrayOutputStream baos = null;
            DataOutputStream dos = null;
            try {
                // Build up the binary blob, and then return a b64 encoded version of it.
                baos = new ByteArrayOutputStream();
                dos = new DataOutputStream(baos);
                // Layout is 1 type byte, 32 hash bytes, a 4-byte int and an 8-byte long, all
                // big-endian per DataOutputStream. Ids therefore start at byte 45.
                dos.write(hashType);
                dos.write(hash); // sha2

                dos.writeInt(Version.SEQUENCE);
                dos.writeLong(updateTime);

                writeVarint(payloadRecords.size(), dos);
                for (PropertyRecord rec : payloadRecords) {
                    writeVarint(rec.getId(), dos);
                }
                writeVarint(0, dos); // must finish with a 0

                byte[] result = baos.toByteArray();
                // Blobs over 191 bytes go through the overload that takes 191 as a second
                // argument.
                if (result.length <= 191) {
                    label = Base64Encoder.encode(result);
                } else {
                    label = Base64Encoder.encode(result, 191);
                }

            } catch (IOException ex) {
                DebugMseLogger.getInstance().info("IOException while writing AV ping blog: " + ex.getMessage());
            } finally {
                IoUtils.closeQuietly(dos);
                IoUtils.closeQuietly(baos);
            }
        }
        return label;
    }

    /**
     * Writes 7 bits per byte, lowest group first, with the high bit set on every byte but the
     * last. For example, 300 gives 0xAC 0x02, and 0 a single 0x00.
     */
    private static void writeVarint(final int value, final OutputStream os) throws IOException {
        boolean negative = false;
        int data, val = value;
        // Negative values go out as their 32-bit unsigned pattern in five bytes; -1 gives FF FF FF
        // FF 0F.
        if (val < 0) {
            negative = true;
        }
        do {
            data = val & 0x7f;
            val >>= 7;
            if (negative) {
                val &= 0x01ffffff; // clear the sign-extended bits so the loop terminates
            }
            if (val != 0) {
                data |= 0x80; // if this is not the very last byte written, set the MSB to 1
            }
            os.write(data);
        } while (val != 0);
    }
}
