/*
 * Describes a protobuf message holding a repeated list of CacheRecord entries, an int32 version
 * that defaults to 1, a repeated list of BatchItem blocks, and a nested BatchMeta config. The
 * stream constructor collects repeated elements into ArrayLists, tracked by a local bit set, and
 * wraps them as unmodifiable lists once parsing ends, even on failure. writeTo emits fields 1 to 4
 * after getSerializedSize has cached the total. isInitialized defers to each element, and to
 * config when it is present. parseFrom reads a whole index through PARSER.
 */
package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CacheIndex extends j
    implements CacheIndexOrBuilder {
    public static v PARSER = new CacheIndexParser();
    private static final CacheIndex DEFAULT_INSTANCE;

    /**
     * Repeated field 1 of CacheRecord messages. It starts as the shared immutable empty list and
     * is unmodifiable after parsing.
     */
    List entries;
    /**
     * Presence bits: 0x1 for version and 0x2 for config. The repeated fields have no bit, and an
     * empty list counts as absent.
     */
    int bitField0_;
    /**
     * Defaults to 1, so getVersion returns 1 even when hasVersion is false.
     */
    int version;
    List blocks;
    BatchMeta config;
    private byte memoizedIsInitialized = (byte) -1;
    private int memoizedSize = -1;

    CacheIndex() {
    }

    // Used only for the default instance
    private CacheIndex(char defaultMarker) {
        super((byte) 0);
    }

    CacheIndex(f stream, ExtensionRegistryLite extensionRegistry) {
        super((byte) 0);
        boolean done;
        // Parse-local bits: 0x1 means entries now holds a growable ArrayList, and 0x4 means the
        // same for blocks. They share values but not meanings with bitField0_, where 0x1 is
        // version.
        int mutable_bitField0_ = 0;
        done = false;
        initFields();
        try {
            do {
                if (done) {
                    break;
                }
                int tag = stream.readTag();
                switch (tag) {
                    case 0 :
                        done = true;
                        break;
                    case 10 :
                        // The first field-1 element swaps the immutable empty list for an
                        // ArrayList, and later elements append to it, so wire order is kept.
                        if ((mutable_bitField0_ & 0x1) != 0x1) {
                            entries = new ArrayList();
                            mutable_bitField0_ |= 0x1;
                        }
                        entries.add(stream.readMessage(CacheRecord.PARSER, extensionRegistry));
                        break;
                    case 16 :
                        bitField0_ |= 0x1;
                        version = stream.readInt32();
                        break;
                    case 26 :
                        if ((mutable_bitField0_ & 0x4) != 0x4) {
                            blocks = new ArrayList();
                            mutable_bitField0_ |= 0x4;
                        }
                        blocks.add(stream.readMessage(BatchItem.PARSER, extensionRegistry));
                        break;
                    case 34 :
                        BatchMetaBuilder builder = null;
                        // A repeated field 4 is merged into the earlier config rather than
                        // replacing it, the same rule CacheEntry applies to stats.
                        if ((bitField0_ & 0x2) == 0x2) {
                            builder = config.toBuilder();
                        }
                        config = (BatchMeta) stream.readMessage(BatchMeta.PARSER, extensionRegistry);
                        if(builder != null) {
                            builder.mergeFrom(config);
                            config = builder.buildPartial();
                        }
                        bitField0_ |= 0x2;
                        break;
                    default :
                        if (!stream.skipField(tag)) {
                            done = true;
                            break;
                        }
                        break;
                }
            } while (true);
        } catch (n e) {
            throw sneakyThrow(e.setUnfinishedMessage(this));
        } catch (IOException e) {
            throw sneakyThrow(new n(e.getMessage()).setUnfinishedMessage(this));
        } finally {
            // The finally block runs after a catch has already attached this object to the
            // exception, so even a partial message ends up with unmodifiable lists. A list that
            // was never replaced stays the empty list from initFields.
            if ((mutable_bitField0_ & 0x1) == 0x1) {
                entries = Collections.unmodifiableList(entries);
            }
            if ((mutable_bitField0_ & 0x4) == 0x4) {
                blocks = Collections.unmodifiableList(blocks);
            }
        }
    }

    public static CacheIndex getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Reads an entire index from stream through PARSER; parse errors come out as n, as declared.
     */
    public static CacheIndex parseFrom(InputStream stream)
            throws n {
        return (CacheIndex) PARSER.parseFrom(stream);
    }

    /**
     * These defaults match CacheIndexBuilder's constructor: empty lists, version 1 and BatchMeta's
     * default instance.
     */
    private void initFields() {
        entries = Collections.emptyList();
        version = 1;
        blocks = Collections.emptyList();
        config = BatchMeta.getDefaultInstance();
    }

    public static CacheIndexBuilder newBuilder() {
        return new CacheIndexBuilder();
    }

    @Override
    public final void writeTo(g output)
            throws IOException {
        int i = 0;
        // Calling getSerializedSize() first fills memoizedSize before anything is written.
        getSerializedSize();
        // Fields are written in field-number order, 1 to 4, which is the same order
        // getSerializedSize() sums them.
        for (int i2 = 0; i2 < this.entries.size(); i2++) {
            // Each element becomes its own field-1 record, so three entries produce three field-1
            // occurrences.
            output.writeMessage(1, (s) this.entries.get(i2));
        }
        if ((this.bitField0_ & 0x1) == 0x1) {
            output.writeInt32(2, this.version);
        }
        while (i < this.blocks.size()) {
            output.writeMessage(3, (s) this.blocks.get(i));
            i++;
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            output.writeMessage(4, this.config);
        }
    }

    /**
     * Returns the stored list itself rather than a copy; after parsing, and on the default
     * instance, that list cannot be modified.
     */
    public final List getEntriesList() {
        return this.entries;
    }

    public final boolean hasVersion() {
        return (this.bitField0_ & 0x1) == 0x1;
    }

    public final int getVersion() {
        return this.version;
    }

    public final List getBlocksList() {
        return this.blocks;
    }

    public final boolean hasConfig() {
        return (this.bitField0_ & 0x2) == 0x2;
    }

    public final BatchMeta getConfig() {
        return this.config;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) {
            return (isInitialized == 1);
        }
        int i;
        // Nothing is required at this level. Each entry and block must pass its own
        // isInitialized(), and config is checked only when present. The loops run once, because
        // every path returns.
        do {
            for (i = 0; i < this.entries.size(); i++) {
                if ( !((CacheRecord) this.entries.get(i)).isInitialized() ) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            do {
                for (i = 0; i < this.blocks.size(); i++) {
                    if ( !((BatchItem) this.blocks.get(i)).isInitialized() ) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }
                if ( !hasConfig() || this.config.isInitialized() ) {
                    this.memoizedIsInitialized = 1;
                    return true;
                } else {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            } while (true);
        } while (true);
    }

    @Override
    public final int getSerializedSize() {
        int i = 0;
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Sums the same fields in the same order as writeTo, so the two methods must change
        // together.
        for (int i2 = 0; i2 < this.entries.size(); i2++) {
            size += g.computeMessageSize(1, (s) this.entries.get(i2));
        }
        if ((this.bitField0_ & 0x1) == 0x1) {
            size += g.computeInt32Size(2, this.version);
        }
        while (i < this.blocks.size()) {
            size += g.computeMessageSize(3, (s) this.blocks.get(i));
            i++;
        }
        if ((this.bitField0_ & 0x2) == 0x2) {
            size += g.computeMessageSize(4, this.config);
        }
        this.memoizedSize = size;
        return size;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Built with the marker constructor and filled by initFields. bitField0_ stays zero, so
        // hasVersion and hasConfig return false.
        DEFAULT_INSTANCE = new CacheIndex('\0');
        DEFAULT_INSTANCE.initFields();
    }
}
