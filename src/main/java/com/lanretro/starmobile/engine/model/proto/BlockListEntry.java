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
    public static v PARSER = new c() {
        @Override
        public Object a(f input, ExtensionRegistryLite extensionRegistry) throws n {
            return new BlockListEntry(input, extensionRegistry);
        }
    };

    int bitField;
    EntryHeader header = EntryHeader.getDefaultInstance();
    List groups = Collections.emptyList();
    private int memoizedSerializedSize = -1;

    BlockListEntry(f input, ExtensionRegistryLite extensionRegistry) throws n {
        super((byte) 0);
        // Bits of mutableBits mark the lists created by this parse; they are frozen at the end.
        int mutableBits = 0;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        this.bitField |= 1;
                        this.header = (EntryHeader) input.a(EntryHeader.PARSER, extensionRegistry);
                        break;
                    case 18:
                        if ((mutableBits & 2) == 0) {
                            this.groups = new ArrayList();
                            mutableBits |= 2;
                        }
                        this.groups.add(input.a(PropertyGroup.PARSER, extensionRegistry));
                        break;
                    default:
                        if (!input.b(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (n e) {
            throw e.a(this);
        } catch (IOException e) {
            throw new n(e.getMessage()).a(this);
        } finally {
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
    public final void a(g output) throws IOException {
        n();
        if ((this.bitField & 1) == 1) {
            output.a(1, this.header);
        }
        for (int i = 0; i < this.groups.size(); i++) {
            output.a(2, (s) this.groups.get(i));
        }
    }

    @Override
    public final int n() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            size += g.b(1, this.header);
        }
        for (int i = 0; i < this.groups.size(); i++) {
            size += g.b(2, (s) this.groups.get(i));
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean m() {
        if ((this.bitField & 1) == 1 && !this.header.m()) {
            return false;
        }
        for (int i = 0; i < this.groups.size(); i++) {
            if (!((PropertyGroup) this.groups.get(i)).m()) {
                return false;
            }
        }
        return true;
    }
}
