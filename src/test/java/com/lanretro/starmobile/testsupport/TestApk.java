/*
 * Builds APK files byte by byte for tests. The fluent methods only record settings; writeTo turns
 * them into a fixed list of entries and hands that list to zip. manifestBytes drives the nested
 * Axml writer. Axml gathers element chunks while growing a string pool, then prefixes the finished
 * pool and resource map in toBytes. dexBytes and zip are public and static, so tests can also use
 * them alone. Every multi-byte value goes through buf or le, so all three formats are
 * little-endian.
 */
package com.lanretro.starmobile.testsupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Builds real APK files for tests: a binary AndroidManifest.xml (Android binary XML with a resource map,
 * so PackageManager can parse it), a resources.arsc with no packages, an optional classes.dex with a valid header and a string table,
 * extra files, and optional duplicated entries (the same name twice in the zip, as in the master-key bug).
 * The zip is written here (deflated entries, local headers, central directory) because
 * java.util.zip.ZipOutputStream refuses duplicate names.
 */
public final class TestApk {

    private final String packageName;
    private final List<String> usesPermissions = new ArrayList<>();
    /** {tag, name, action...}; tag is activity or receiver. */
    private final List<String[]> components = new ArrayList<>();
    private String[] dexStrings;
    private boolean resources = true;
    /**
     * Each entry is {name, data}, kept in call order. Duplicate names are allowed and later end up
     * as separate zip entries.
     */
    private final List<Object[]> files = new ArrayList<>();

    private TestApk(String packageName) {
        this.packageName = packageName;
    }

    public static TestApk builder(String packageName) {
        return new TestApk(packageName);
    }

    /** {@code <uses-permission>} entries. */
    public TestApk usesPermission(String... names) {
        usesPermissions.addAll(Arrays.asList(names));
        return this;
    }

    public TestApk activity(String name, String... actions) {
        return component("activity", name, actions);
    }

    public TestApk receiver(String name, String... actions) {
        return component("receiver", name, actions);
    }

    private TestApk component(String tag, String name, String... actions) {
        // Layout is {tag, name, action...}, so the manifest writer reads the tag from index 0 and
        // actions from index 2 onward.
        String[] c = new String[actions.length + 2];
        c[0] = tag;
        c[1] = name;
        System.arraycopy(actions, 0, c, 2, actions.length);
        components.add(c);
        return this;
    }

    /** Adds a classes.dex whose string table holds these (ASCII) strings. */
    public TestApk dexStrings(String... strings) {
        // A null array means no classes.dex. An empty array still produces a dex file, one with no
        // strings.
        dexStrings = strings;
        return this;
    }

    /** Leaves out resources.arsc. */
    public TestApk withoutResources() {
        resources = false;
        return this;
    }

    /** Adds an entry; called twice with the same name, the zip holds both (a duplicated entry). */
    public TestApk file(String name, byte[] data) {
        // The byte array is stored as given, so changes made to it before writeTo show up in the
        // entry.
        files.add(new Object[] {name, data});
        return this;
    }

    /** Writes the APK to {@code apk} and returns it. Entry order: manifest, resources.arsc, classes.dex, then the files. */
    public File writeTo(File apk) throws IOException {
        List<Object[]> entries = new ArrayList<>();
        // The manifest is always the first entry, whatever else is added.
        entries.add(new Object[] {"AndroidManifest.xml", manifestBytes()});
        if (resources) {
            // a resource table header and an empty string pool
            entries.add(new Object[] {"resources.arsc", le(0x000C0002, 40, 0, 0x001C0001, 28, 0, 0, 0, 0, 0)});
        }
        if (dexStrings != null) {
            entries.add(new Object[] {"classes.dex", dexBytes(dexStrings)});
        }
        // Extra files come last, after the generated entries, in the order file was called.
        entries.addAll(files);
        try (OutputStream out = new FileOutputStream(apk)) {
            out.write(zip(entries));
        }
        return apk;
    }

    // ---------------------------------------------------------------- binary XML

    private static final int ATTR_NAME = 0x01010003, ATTR_MIN_SDK = 0x0101020c, ATTR_VERSION_CODE = 0x0101021b, ATTR_VERSION_NAME = 0x0101021c;
    private static final String NS = "http://schemas.android.com/apk/res/android";
    /**
     * These values go into the type byte of each attribute's typed value.
     */
    private static final int TYPE_STRING = 0x03, TYPE_INT = 0x10;

    /** The compiled AndroidManifest.xml (version 1, "1.0", minSdkVersion 21). */
    private byte[] manifestBytes() {
        Axml x = new Axml();
        // The package attribute has resource id 0, so it is written without a namespace and sorted
        // after the attributes that have ids.
        x.start("manifest", x.attr("versionCode", ATTR_VERSION_CODE, TYPE_INT, 1),
                x.attr("versionName", ATTR_VERSION_NAME, TYPE_STRING, "1.0"),
                x.attr("package", 0, TYPE_STRING, packageName));
        x.leaf("uses-sdk", x.attr("minSdkVersion", ATTR_MIN_SDK, TYPE_INT, 21));
        for (String p : usesPermissions) {
            x.leaf("uses-permission", x.attr("name", ATTR_NAME, TYPE_STRING, p));
        }
        x.start("application");
        for (String[] c : components) {
            x.start(c[0], x.attr("name", ATTR_NAME, TYPE_STRING, c[1]));
            // An intent-filter is written only when the component was given at least one action.
            if (c.length > 2) {
                x.start("intent-filter");
                for (int i = 2; i < c.length; i++) {
                    x.leaf("action", x.attr("name", ATTR_NAME, TYPE_STRING, c[i]));
                }
                x.end("intent-filter");
            }
            x.end(c[0]);
        }
        x.end("application");
        x.end("manifest");
        return x.toBytes();
    }

    /** Minimal Android binary XML writer: string pool (UTF-16), resource map, namespace and element chunks. */
    private static final class Axml {
        private final List<String> strings = new ArrayList<>();
        private final List<Integer> resIds = new ArrayList<>();
        /**
         * Element chunks build up here while the pool is still growing. toBytes writes them after
         * the pool because they refer to pool indexes.
         */
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        /**
         * Resource map entry i belongs to pool string i, so these four names must take indexes 0
         * to 3 before any other string is added.
         */
        Axml() {
            // attribute names with resource ids come first in the pool (index i <-> resource map entry i)
            for (Object[] a : new Object[][] {{"name", ATTR_NAME}, {"minSdkVersion", ATTR_MIN_SDK}, {"versionCode", ATTR_VERSION_CODE}, {"versionName", ATTR_VERSION_NAME}}) {
                strings.add((String) a[0]);
                resIds.add((Integer) a[1]);
            }
            strings.add("android");
            strings.add(NS);
        }

        /**
         * Returns the existing index when the string is already pooled, so indexes stay stable and
         * each string appears once.
         */
        int str(String s) {
            int i = strings.indexOf(s);
            if (i < 0) {
                strings.add(s);
                i = strings.size() - 1;
            }
            return i;
        }

        /** {name index, resource id, type, data, raw string index}. */
        int[] attr(String name, int resId, int type, Object value) {
            // For a string, both the data word and the raw value are the pool index. For an int,
            // raw is -1 (no raw string) and the value must be an Integer, or the cast throws
            // ClassCastException.
            int raw = type == TYPE_STRING ? str((String) value) : -1;
            return new int[] {str(name), resId, type, type == TYPE_STRING ? raw : (Integer) value, raw};
        }

        void leaf(String tag, int[]... attrs) {
            start(tag, attrs);
            end(tag);
        }

        void start(String tag, int[]... attrs) {
            if (tag.equals("manifest")) {
                chunk(0x0100, 16, le(1, -1, str("android"), str(NS)));
            }
            // The array is cloned so sorting does not reorder the caller's attributes.
            int[][] sorted = attrs.clone();
            // ids ascending, attributes without id after them (as aapt2 writes them)
            Arrays.sort(sorted, (a, b) -> Long.compare(a[1] == 0 ? Long.MAX_VALUE : a[1], b[1] == 0 ? Long.MAX_VALUE : b[1]));
            // The element body is 28 bytes plus 20 per attribute. The buffer holds 8 more bytes,
            // which the copy below trims off.
            ByteBuffer b = buf(36 + 20 * sorted.length);
            b.putInt(1).putInt(-1).putInt(-1).putInt(str(tag));
            // Attribute start 20 counts from the end of the 16-byte header: namespace and name (8
            // bytes) plus six 16-bit fields (12 bytes). The attribute size is also 20. The
            // trailing int zeroes the class and style indexes.
            b.putShort((short) 20).putShort((short) 20).putShort((short) sorted.length).putShort((short) 0).putInt(0);
            for (int[] a : sorted) {
                // Attributes with a resource id take the android namespace index. The id-less
                // package attribute gets -1.
                b.putInt(a[1] == 0 ? -1 : str(NS)).putInt(a[0]).putInt(a[4]);
                // Typed value: size 8, a zero reserved byte, the type, then the data word.
                b.putShort((short) 8).put((byte) 0).put((byte) a[2]).putInt(a[3]);
            }
            byte[] rest = Arrays.copyOfRange(b.array(), 0, b.position());
            chunk(0x0102, 16, rest);
        }

        void end(String tag) {
            chunk(0x0103, 16, le(1, -1, -1, str(tag)));
            if (tag.equals("manifest")) {
                chunk(0x0101, 16, le(1, -1, str("android"), str(NS)));
            }
        }

        private void chunk(int type, int headerSize, byte[] rest) {
            write(body, type, headerSize, rest);
        }

        byte[] toBytes() {
            ByteArrayOutputStream pool = new ByteArrayOutputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ByteBuffer offsets = buf(4 * strings.size());
            // Each string is stored as a 16-bit length, its UTF-16 chars, and a 16-bit zero, so it
            // takes 4 + 2 × length bytes; "name" takes 12.
            for (String s : strings) {
                offsets.putInt(data.size());
                ByteBuffer e = buf(4 + 2 * s.length());
                e.putShort((short) s.length());
                for (char c : s.toCharArray()) {
                    e.putChar(c);
                }
                e.putShort((short) 0);
                data.write(e.array(), 0, e.position());
            }
            // The string data is padded to a multiple of 4 so the chunks after it stay aligned.
            while (data.size() % 4 != 0) {
                data.write(0);
            }
            ByteBuffer head = buf(20);
            // Zero flags mark the pool as UTF-16. Strings start at 28 + 4 × count: the 28-byte
            // pool header plus the offset table, which is 52 for six strings.
            head.putInt(strings.size()).putInt(0).putInt(0).putInt(28 + 4 * strings.size()).putInt(0);
            pool.write(head.array(), 0, 20);
            pool.write(offsets.array(), 0, offsets.capacity());
            pool.write(data.toByteArray(), 0, data.size());
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            // The header size of 28 is the 8-byte common header plus the 20 bytes written above.
            write(all, 0x0001, 28, pool.toByteArray());
            ByteBuffer ids = buf(4 * resIds.size());
            for (int id : resIds) {
                ids.putInt(id);
            }
            // Only the first resIds.size() strings, the attribute names added in the constructor,
            // get resource ids.
            write(all, 0x0180, 8, ids.array());
            byte[] inner = all.toByteArray();
            byte[] elements = body.toByteArray();
            ByteBuffer file = buf(8 + inner.length + elements.length);
            // The outer XML chunk's total size is its full capacity: the 8-byte header, then pool
            // and resource map, then the element chunks.
            file.putShort((short) 0x0003).putShort((short) 8).putInt(file.capacity()).put(inner).put(elements);
            return file.array();
        }

        /** Writes a chunk: type, header size, total size, then the rest (header tail and body). */
        private static void write(ByteArrayOutputStream to, int type, int headerSize, byte[] rest) {
            ByteBuffer b = buf(8 + rest.length);
            b.putShort((short) type).putShort((short) headerSize).putInt(8 + rest.length).put(rest);
            to.write(b.array(), 0, b.capacity());
        }
    }

    // ---------------------------------------------------------------- dex

    /** A dex file: 0x70-byte header (magic, sizes, endian tag; no checksum or signature), string ids, string data. */
    public static byte[] dexBytes(String... strings) {
        // TreeSet both sorts and removes duplicates, giving the sorted order dex requires for
        // string ids. String.compareTo order matches dex order for ASCII strings.
        TreeSet<String> sorted = new TreeSet<>(Arrays.asList(strings));
        int idsOff = 0x70;
        // Five strings put the data at 0x70 + 20 = 132.
        int dataOff = idsOff + 4 * sorted.size();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteBuffer ids = buf(4 * sorted.size());
        for (String s : sorted) {
            ids.putInt(dataOff + data.size());
            // One length byte is enough only below 128 chars, and the UTF-16 length equals the
            // UTF-8 byte count only for ASCII.
            data.write(s.length()); // ULEB128 utf16 length (strings < 128 chars)
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            data.write(bytes, 0, bytes.length);
            // Each string's data ends with a zero byte.
            data.write(0);
        }
        int size = dataOff + data.size();
        ByteBuffer b = buf(size);
        b.put("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
        // Bytes 8 to 31 (a 4-byte checksum and a 20-byte signature) are left zero.
        b.position(32);
        // This writes file size, header size 0x70, the endian tag, then zeros for the link section
        // and the map offset.
        b.putInt(size).putInt(0x70).putInt(0x12345678).putInt(0).putInt(0).putInt(0);
        b.putInt(sorted.size()).putInt(sorted.isEmpty() ? 0 : idsOff);
        // Skipping to offset 104 leaves the five type, proto, field, method and class-def
        // size/offset pairs (40 bytes from offset 64) zero.
        b.position(104);
        b.putInt(data.size()).putInt(dataOff);
        // At this point the buffer position is 0x70, so the ids and the string data land at the
        // offsets recorded above.
        b.put(ids.array()).put(data.toByteArray());
        return b.array();
    }

    // ---------------------------------------------------------------- zip

    /** A zip of deflated entries {name, data}, duplicates kept, with local headers, central directory and EOCD. */
    public static byte[] zip(List<Object[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream cd = new ByteArrayOutputStream();
        for (Object[] e : entries) {
            byte[] name = ((String) e[0]).getBytes(StandardCharsets.UTF_8);
            byte[] data = (byte[]) e[1];
            CRC32 crc = new CRC32();
            crc.update(data);
            // With nowrap set to true the Deflater produces raw deflate data without a zlib
            // wrapper, which is what zip method 8 stores.
            Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
            d.setInput(data);
            d.finish();
            byte[] tmp = new byte[data.length + 64];
            // One deflate call writes into a buffer of input length plus 64 bytes, and clen is the
            // number of bytes it produced.
            int clen = d.deflate(tmp);
            d.end();
            // The local header's offset is kept for the central directory entry of the same name.
            int offset = out.size();
            ByteBuffer lh = buf(30 + name.length);
            // Local header: signature, version 20, flags 0, method 8, zero time and date, CRC,
            // compressed and plain sizes, name length, no extra field.
            lh.putInt(0x04034b50).putShort((short) 20).putShort((short) 0).putShort((short) 8).putInt(0)
                    .putInt((int) crc.getValue()).putInt(clen).putInt(data.length)
                    .putShort((short) name.length).putShort((short) 0).put(name);
            out.write(lh.array(), 0, lh.capacity());
            out.write(tmp, 0, clen);
            ByteBuffer ch = buf(46 + name.length);
            // The central header repeats these fields, adds the version-made-by, zero comment,
            // disk and attribute fields, and points back to the local header offset.
            ch.putInt(0x02014b50).putShort((short) 20).putShort((short) 20).putShort((short) 0).putShort((short) 8)
                    .putInt(0).putInt((int) crc.getValue()).putInt(clen).putInt(data.length)
                    .putShort((short) name.length).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                    .putShort((short) 0).putInt(0).putInt(offset).put(name);
            cd.write(ch.array(), 0, ch.capacity());
        }
        int cdOff = out.size();
        out.write(cd.toByteArray(), 0, cd.size());
        ByteBuffer eocd = buf(22);
        // The end record counts every entry, duplicates included. The short casts limit the counts
        // to 65535.
        eocd.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) entries.size())
                .putShort((short) entries.size()).putInt(cd.size()).putInt(cdOff).putShort((short) 0);
        out.write(eocd.array(), 0, 22);
        return out.toByteArray();
    }

    /**
     * Every structure written here is little-endian, so all buffers come from this helper.
     */
    private static ByteBuffer buf(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Packs each int as 4 little-endian bytes, which is how the fixed headers above are written.
     */
    private static byte[] le(int... values) {
        ByteBuffer b = buf(4 * values.length);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }
}
