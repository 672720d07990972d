/*
 * Decodes one protobuf message with two fields and can encode it back: an EntryHeader under field
 * 1 and any number of PropertyGroup messages under field 2. The reading constructor loops over
 * tags until it reads a 0 tag, and each nested message is parsed by the PARSER of its own class.
 * Apart from the size memo, the object does not change after parsing. getSerializedSize fills
 * memoizedSerializedSize once, and writeTo calls it before writing. isInitialized checks the
 * header and then every group in turn.
 */
package com.lanretro.starmobile.engine.model.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.lanretro.starmobile.engine.d.a.a.a.c;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.s;
import com.lanretro.starmobile.engine.d.a.a.a.v;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One block-listed app: field 1 header, field 2 groups (repeated PropertyGroup). The tree fixes no
 * field numbers; they follow the order BlockListResponseParser reads the fields.
 */
public final class BlockListEntry extends j {
    /**
     * Each parse through this object builds a new BlockListEntry with the reading constructor;
     * BlockListResponse hands it to readMessage for every entry.
     */
    public static v PARSER = new c() {
        @Override
        public Object parsePartialFrom(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new BlockListEntry(input, extensionRegistry);
        }
    };

    /**
     * Bit 1 records whether field 1 was read; the header field cannot show this itself, since it
     * starts as the default instance rather than null.
     */
    int bitField;
    EntryHeader header = EntryHeader.getDefaultInstance();
    List groups = Collections.emptyList();
    /**
     * A value of -1 means the size has not been computed yet; once computed it is kept, because
     * the message does not change after parsing.
     */
    private int memoizedSerializedSize = -1;

    BlockListEntry(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        // Bits of mutableBits mark the lists created by this parse; they are frozen at the end.
        int mutableBits = 0;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2, that is (1 << 3) | 2; a second field 1
                    // replaces the earlier header rather than merging with it.
                    case 10:
                        this.bitField |= 1;
                        this.header = (EntryHeader) input.readMessage(EntryHeader.PARSER, extensionRegistry);
                        break;
                    // Tag 18 is field 2 with wire type 2, that is (2 << 3) | 2; the first group
                    // replaces the shared empty list with a new ArrayList, because the empty list
                    // cannot be added to.
                    case 18:
                        if ((mutableBits & 2) == 0) {
                            this.groups = new ArrayList();
                            mutableBits |= 2;
                        }
                        this.groups.add(input.readMessage(PropertyGroup.PARSER, extensionRegistry));
                        break;
                    default:
                        // Unknown tags are skipped and dropped, so writeTo does not write them
                        // back; a false result from skipField ends the loop.
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            // A parse error carries this partly filled object outward; an IOException is wrapped
            // into the same exception type below.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // This runs on failure as well, so the groups list seen through the unfinished object
            // is also read-only.
            if ((mutableBits & 2) != 0) {
                this.groups = Collections.unmodifiableList(this.groups);
            }
        }
    }

    public final EntryHeader getHeader() {
        return this.header;
    }

    public final List getGroupsList() {
        return this.groups;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeMessage(1, this.header);
        }
        for (int i = 0; i < this.groups.size(); i++) {
            output.writeMessage(2, (s) this.groups.get(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Only a header that was actually read is counted; with no field 1 and no groups the size
        // is 0.
        if ((this.bitField & 1) == 1) {
            size += g.computeMessageSize(1, this.header);
        }
        for (int i = 0; i < this.groups.size(); i++) {
            size += g.computeMessageSize(2, (s) this.groups.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        // A header that was never read is not checked, so the default instance never affects the
        // result.
        if ((this.bitField & 1) == 1 && !this.header.isInitialized()) {
            return false;
        }
        for (int i = 0; i < this.groups.size(); i++) {
            if (!((PropertyGroup) this.groups.get(i)).isInitialized()) {
                return false;
            }
        }
        return true;
    }
}
