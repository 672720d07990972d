/*
 * Parses a whole Android binary XML manifest in memory, little-endian, chunk by chunk. The string
 * pool supplies every name, the resource map ties attribute names to resource ids, and start and
 * end element chunks drive a stack of open tags. Each start element reads its name attribute, plus
 * minSdkVersion on uses-sdk, and files the name by its tag and parent. Only direct children of
 * manifest, application and intent-filter are recorded. All parsing happens in the constructor.
 */
package com.lanretro.starmobile.engine.core.support.model;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The parts of a compiled (Android binary XML) AndroidManifest.xml that the scans read.
 */
public final class Manifest {
    private static final int RES_XML_TYPE = 0x0003;
    private static final int RES_STRING_POOL_TYPE = 0x0001;
    private static final int RES_XML_RESOURCE_MAP_TYPE = 0x0180;
    private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
    private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
    private static final int UTF8_FLAG = 0x100;
    private static final int TYPE_STRING = 0x03;
    private static final int ATTR_NAME = 0x01010003;
    private static final int ATTR_MIN_SDK_VERSION = 0x0101020c;

    private final Set<String> usedPermissions = new HashSet<>();
    private final Set<String> declaredPermissions = new HashSet<>();
    private final List<String> activities = new ArrayList<>();
    private final List<String> services = new ArrayList<>();
    private final List<String> receivers = new ArrayList<>();
    private final List<String> providers = new ArrayList<>();
    private final List<String> hardwareFeatures = new ArrayList<>();
    private final Set<String> actions = new HashSet<>();
    private int minSdkVersion = 1;

    private String[] strings = new String[0];
    /**
     * While this map is empty, every attribute has resource id 0 and is matched by its name
     * string.
     */
    private int[] resourceIds = new int[0];

    /**
     * Parses {@code size} bytes of binary XML from {@code in}.
     *
     * @throws IOException if the stream cannot be read
     * @throws ManifestFormatException if the data is not a valid binary XML manifest
     */
    public Manifest(InputStream in, long size) throws IOException, ManifestFormatException {
        // Fewer than 8 bytes cannot hold the file header, and more than Integer.MAX_VALUE bytes
        // cannot fit in an array.
        if (size < 8 || size > Integer.MAX_VALUE) {
            throw new ManifestFormatException("Invalid manifest size " + size);
        }
        byte[] data = new byte[(int) size];
        new DataInputStream(in).readFully(data);
        try {
            // Offsets taken from the data are not checked in advance. Reading past the buffer, an
            // out-of-range string slice, or a minSdkVersion too big for an int all surface as
            // ManifestFormatException, because NumberFormatException is an
            // IllegalArgumentException.
            parse(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN));
        } catch (BufferUnderflowException | IndexOutOfBoundsException | IllegalArgumentException e) {
            throw new ManifestFormatException("Malformed binary XML: " + e);
        }
    }

    private void parse(ByteBuffer b) throws ManifestFormatException {
        if ((b.getShort(0) & 0xFFFF) != RES_XML_TYPE) {
            throw new ManifestFormatException("Not a binary XML file");
        }
        // The declared total size at offset 4 is trusted only up to the bytes actually present.
        int end = Math.min(b.getInt(4), b.limit());
        Deque<String> path = new ArrayDeque<>();
        // Chunks start right after the file header, whose size is given by the short at offset 2.
        int offset = b.getShort(2) & 0xFFFF;
        while (offset + 8 <= end) {
            int type = b.getShort(offset) & 0xFFFF;
            int headerSize = b.getShort(offset + 2) & 0xFFFF;
            int chunkSize = b.getInt(offset + 4);
            // A size under 8 would stall or move the offset backwards, and one past the end would
            // overrun, so either one stops parsing.
            if (chunkSize < 8 || chunkSize > end - offset) {
                throw new ManifestFormatException("Invalid chunk size " + chunkSize + " at " + offset);
            }
            switch (type) {
                case RES_STRING_POOL_TYPE:
                    readStringPool(b, offset);
                    break;
                case RES_XML_RESOURCE_MAP_TYPE:
                    // Ids are 4 bytes each after the header: a 24-byte chunk with an 8-byte header
                    // holds 4 ids, and id i belongs to string i.
                    resourceIds = new int[(chunkSize - headerSize) / 4];
                    for (int i = 0; i < resourceIds.length; i++) {
                        resourceIds[i] = b.getInt(offset + headerSize + 4 * i);
                    }
                    break;
                case RES_XML_START_ELEMENT_TYPE:
                    // Adding 16 to the chunk start skips the node header to reach the element's
                    // extension data.
                    startElement(b, offset + 16, path);
                    break;
                case RES_XML_END_ELEMENT_TYPE:
                    // poll on an empty stack returns null, so an unmatched end element does not
                    // throw.
                    path.poll();
                    break;
                default:
                    break;
            }
            offset += chunkSize;
        }
    }

    private void readStringPool(ByteBuffer b, int offset) {
        int count = b.getInt(offset + 8);
        int flags = b.getInt(offset + 16);
        int stringsStart = offset + b.getInt(offset + 20);
        strings = new String[count];
        for (int i = 0; i < count; i++) {
            // The offset table follows the pool header: entry i gives the start of string i
            // relative to the string data, whose offset is at 20.
            int p = stringsStart + b.getInt(offset + (b.getShort(offset + 2) & 0xFFFF) + 4 * i);
            if ((flags & UTF8_FLAG) != 0) {
                p += (b.get(p) & 0x80) != 0 ? 2 : 1; // length in characters
                // The byte length that follows uses the same 1- or 2-byte form: bytes 0x81 0x05
                // give (1 << 8) | 5 = 261, and the text starts one byte later.
                int length = b.get(p) & 0xFF;
                if ((length & 0x80) != 0) {
                    length = ((length & 0x7F) << 8) | (b.get(p + 1) & 0xFF);
                    p++;
                }
                strings[i] = new String(b.array(), p + 1, length, StandardCharsets.UTF_8);
            } else {
                // A UTF-16 length is one short, or two when the high bit is set: 0x8001 0x0002
                // give (1 << 16) | 2 = 65538 chars.
                int length = b.getShort(p) & 0xFFFF;
                if ((length & 0x8000) != 0) {
                    length = ((length & 0x7FFF) << 16) | (b.getShort(p + 2) & 0xFFFF);
                    p += 2;
                }
                char[] chars = new char[length];
                for (int c = 0; c < length; c++) {
                    chars[c] = b.getChar(p + 2 + 2 * c);
                }
                strings[i] = new String(chars);
            }
        }
    }

    private void startElement(ByteBuffer b, int p, Deque<String> path) {
        // The extension holds the namespace index first, then the element name index at p + 4; the
        // attribute start, size and count follow at 8, 10 and 12.
        String tag = string(b.getInt(p + 4));
        String parent = path.peek();
        // ArrayDeque rejects null, so a name index outside the pool is pushed as an empty string.
        // The parent is read before the push.
        path.push(tag == null ? "" : tag);
        int attributeStart = b.getShort(p + 8) & 0xFFFF;
        int attributeSize = b.getShort(p + 10) & 0xFFFF;
        int attributeCount = b.getShort(p + 12) & 0xFFFF;
        String name = null;
        Object minSdk = null;
        for (int i = 0; i < attributeCount; i++) {
            // Within an attribute, the name index is at 4, the raw string index at 8, the value
            // type at 15 and the data at 16.
            int a = p + attributeStart + i * attributeSize;
            int nameIndex = b.getInt(a + 4);
            int resourceId = nameIndex >= 0 && nameIndex < resourceIds.length ? resourceIds[nameIndex] : 0;
            String attributeName = string(nameIndex);
            // A raw string takes priority. Otherwise a string-typed value is resolved from the
            // pool, and any other type keeps its raw int, so a numeric minSdkVersion arrives as an
            // Integer.
            Object value = b.getInt(a + 8) >= 0 ? string(b.getInt(a + 8))
                    : (b.get(a + 15) == TYPE_STRING ? string(b.getInt(a + 16)) : (Object) b.getInt(a + 16));
            // An attribute matches by resource id when the map covers its name index, and by plain
            // name only when that id is 0. If several attributes match, the last one wins.
            if (resourceId == ATTR_NAME || resourceId == 0 && "name".equals(attributeName)) {
                name = value instanceof String ? (String) value : null;
            } else if (resourceId == ATTR_MIN_SDK_VERSION || resourceId == 0 && "minSdkVersion".equals(attributeName)) {
                minSdk = value;
            }
        }
        if ("manifest".equals(parent)) {
            if ("uses-permission".equals(tag) || "uses-permission-sdk-23".equals(tag)) {
                addName(usedPermissions, name);
            } else if ("permission".equals(tag)) {
                addName(declaredPermissions, name);
            } else if ("uses-feature".equals(tag)) {
                addName(hardwareFeatures, name);
            } else if ("uses-sdk".equals(tag) && minSdk != null) {
                if (minSdk instanceof Integer) {
                    minSdkVersion = (Integer) minSdk;
                } else if (((String) minSdk).matches("\\d+")) {
                    minSdkVersion = Integer.parseInt((String) minSdk);
                }
            }
        } else if ("application".equals(parent)) {
            if ("activity".equals(tag) || "activity-alias".equals(tag)) {
                // Unlike the sets above, the component lists add the name even when it is null,
                // and they keep duplicates in document order.
                activities.add(name);
            } else if ("service".equals(tag)) {
                services.add(name);
            } else if ("receiver".equals(tag)) {
                receivers.add(name);
            } else if ("provider".equals(tag)) {
                providers.add(name);
            }
        } else if ("intent-filter".equals(parent) && "action".equals(tag)) {
            addName(actions, name);
        }
    }

    private static void addName(java.util.Collection<String> to, String name) {
        if (name != null) {
            to.add(name);
        }
    }

    private String string(int index) {
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    /** Requested ({@code <uses-permission>}) and declared ({@code <permission>}) permissions. */
    public Set getPermissions() {
        // Returns a new set on each call; the other getters hand out the internal collections
        // themselves.
        Set<String> all = new HashSet<>(usedPermissions);
        all.addAll(declaredPermissions);
        return all;
    }

    public Set getUsedPermissions() {
        return usedPermissions;
    }

    public Set getDeclaredPermissions() {
        return declaredPermissions;
    }

    /** Activities and activity aliases. */
    public List getActivities() {
        return activities;
    }

    public List getServices() {
        return services;
    }

    public List getReceivers() {
        return receivers;
    }

    public List getProviders() {
        return providers;
    }

    /** Names of the {@code <uses-feature>} entries. */
    public List getHardwareFeatures() {
        return hardwareFeatures;
    }

    /** {@code <uses-sdk android:minSdkVersion>}, 1 when absent. */
    public int getMinSdkVersion() {
        return minSdkVersion;
    }

    /** Intent-filter actions of all components. */
    public Set getActions() {
        return actions;
    }
}
