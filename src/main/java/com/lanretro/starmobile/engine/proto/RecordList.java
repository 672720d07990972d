package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ExtensionRegistryLite;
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

public final class RecordList extends j implements RecordListOrBuilder {
    public static v PARSER = new RecordListParser();
    private static final RecordList DEFAULT_INSTANCE = new RecordList('\u0000');
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    List allOf;
    List anyOf;
    List not;
    List pairs;
    List entries;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    RecordList() {
        this((byte) 0);
    }

    private RecordList(char noInit) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private RecordList(byte b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    RecordList(f input, ExtensionRegistryLite extensionRegistry) {
        this(input, extensionRegistry, (byte) 0);
    }

    private RecordList(f input, ExtensionRegistryLite extensionRegistry, byte b) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        int mutable_bitField0_ = 0;
        boolean done = false;
        while (!done) {
            try {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        if ((mutable_bitField0_ & 1) != 1) {
                            this.allOf = new ArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        this.allOf.add(input.readMessage(PARSER, extensionRegistry));
                        break;
                    case 18:
                        if ((mutable_bitField0_ & 2) != 2) {
                            this.anyOf = new ArrayList();
                            mutable_bitField0_ |= 2;
                        }
                        this.anyOf.add(input.readMessage(PARSER, extensionRegistry));
                        break;
                    case 26:
                        if ((mutable_bitField0_ & 4) != 4) {
                            this.not = new ArrayList();
                            mutable_bitField0_ |= 4;
                        }
                        this.not.add(input.readMessage(PARSER, extensionRegistry));
                        break;
                    case 34:
                        if ((mutable_bitField0_ & 8) != 8) {
                            this.pairs = new ArrayList();
                            mutable_bitField0_ |= 8;
                        }
                        this.pairs.add(input.readMessage(PropertyPairDef.PARSER, extensionRegistry));
                        break;
                    case 42:
                        if ((mutable_bitField0_ & 16) != 16) {
                            this.entries = new ArrayList();
                            mutable_bitField0_ |= 16;
                        }
                        this.entries.add(input.readMessage(Entry.PARSER, extensionRegistry));
                        break;
                    default:
                        if (input.skipField(tag)) {
                            break;
                        }
                        done = true;
                        break;
                }
            } catch (n e2) {
                try {
                    throw e2.setUnfinishedMessage(this);
                } catch (Throwable th) {
                    if ((mutable_bitField0_ & 1) == 1) {
                        this.allOf = Collections.unmodifiableList(this.allOf);
                    }
                    if ((mutable_bitField0_ & 2) == 2) {
                        this.anyOf = Collections.unmodifiableList(this.anyOf);
                    }
                    if ((mutable_bitField0_ & 4) == 4) {
                        this.not = Collections.unmodifiableList(this.not);
                    }
                    if ((mutable_bitField0_ & 8) == 8) {
                        this.pairs = Collections.unmodifiableList(this.pairs);
                    }
                    if ((mutable_bitField0_ & 16) == 16) {
                        this.entries = Collections.unmodifiableList(this.entries);
                    }
                    throw sneakyThrow(th);
                }
            } catch (IOException e3) {
                try {
                    throw new n(e3.getMessage()).setUnfinishedMessage(this);
                } catch (Throwable th2) {
                    if ((mutable_bitField0_ & 1) == 1) {
                        this.allOf = Collections.unmodifiableList(this.allOf);
                    }
                    if ((mutable_bitField0_ & 2) == 2) {
                        this.anyOf = Collections.unmodifiableList(this.anyOf);
                    }
                    if ((mutable_bitField0_ & 4) == 4) {
                        this.not = Collections.unmodifiableList(this.not);
                    }
                    if ((mutable_bitField0_ & 8) == 8) {
                        this.pairs = Collections.unmodifiableList(this.pairs);
                    }
                    if ((mutable_bitField0_ & 16) == 16) {
                        this.entries = Collections.unmodifiableList(this.entries);
                    }
                    throw sneakyThrow(th2);
                }
            } catch (Throwable th3) {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.allOf = Collections.unmodifiableList(this.allOf);
                }
                if ((mutable_bitField0_ & 2) == 2) {
                    this.anyOf = Collections.unmodifiableList(this.anyOf);
                }
                if ((mutable_bitField0_ & 4) == 4) {
                    this.not = Collections.unmodifiableList(this.not);
                }
                if ((mutable_bitField0_ & 8) == 8) {
                    this.pairs = Collections.unmodifiableList(this.pairs);
                }
                if ((mutable_bitField0_ & 16) == 16) {
                    this.entries = Collections.unmodifiableList(this.entries);
                }
                throw sneakyThrow(th3);
            }
        }
        if ((mutable_bitField0_ & 1) == 1) {
            this.allOf = Collections.unmodifiableList(this.allOf);
        }
        if ((mutable_bitField0_ & 2) == 2) {
            this.anyOf = Collections.unmodifiableList(this.anyOf);
        }
        if ((mutable_bitField0_ & 4) == 4) {
            this.not = Collections.unmodifiableList(this.not);
        }
        if ((mutable_bitField0_ & 8) == 8) {
            this.pairs = Collections.unmodifiableList(this.pairs);
        }
        if ((mutable_bitField0_ & 16) == 16) {
            this.entries = Collections.unmodifiableList(this.entries);
        }
    }

    public static RecordList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static RecordListBuilder newBuilderFrom(RecordList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    private void initFields() {
        this.allOf = Collections.emptyList();
        this.anyOf = Collections.emptyList();
        this.not = Collections.emptyList();
        this.pairs = Collections.emptyList();
        this.entries = Collections.emptyList();
    }

    public static RecordListBuilder newBuilder() {
        return new RecordListBuilder();
    }

    public final RecordListBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    /**
     * Field 1: child lists; RequirementParser matches one when all its pairs and children match.
     */
    public final List getAllOfList() {
        return this.allOf;
    }

    /**
     * Field 2: child lists; one matches when any of its pairs or children matches. Block-list
     * groups of several properties land here (RecordListBuilder.addChild).
     */
    public final List getAnyOfList() {
        return this.anyOf;
    }

    /**
     * Field 3: child lists that must not match.
     */
    public final List getNotList() {
        return this.not;
    }

    /**
     * Field 4: the leaf property pairs (PropertyPairDef) of this list.
     */
    public final List getPairs() {
        return this.pairs;
    }

    /**
     * Field 5: the Entry leaves of this list.
     */
    public final List getEntriesList() {
        return this.entries;
    }

    @Override
    public final void writeTo(g output) throws IOException {
        int i;
        getSerializedSize();
        for (i = 0; i < this.allOf.size(); i++) {
            output.writeMessage(1, (s) this.allOf.get(i));
        }
        for (i = 0; i < this.anyOf.size(); i++) {
            output.writeMessage(2, (s) this.anyOf.get(i));
        }
        for (i = 0; i < this.not.size(); i++) {
            output.writeMessage(3, (s) this.not.get(i));
        }
        for (i = 0; i < this.pairs.size(); i++) {
            output.writeMessage(4, (s) this.pairs.get(i));
        }
        for (i = 0; i < this.entries.size(); i++) {
            output.writeMessage(5, (s) this.entries.get(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        int i;
        for (i = 0; i < this.allOf.size(); i++) {
            size += g.computeMessageSize(1, (s) this.allOf.get(i));
        }
        i = 0;
        while (i < this.anyOf.size()) {
            size += g.computeMessageSize(2, (s) this.anyOf.get(i));
            i++;
        }
        i = 0;
        while (i < this.not.size()) {
            size += g.computeMessageSize(3, (s) this.not.get(i));
            i++;
        }
        i = 0;
        while (i < this.pairs.size()) {
            size += g.computeMessageSize(4, (s) this.pairs.get(i));
            i++;
        }
        i = 0;
        while (i < this.entries.size()) {
            size += g.computeMessageSize(5, (s) this.entries.get(i));
            i++;
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        } else {
            int i;
            for (i = 0; i < this.allOf.size(); i++) {
                if (!((RecordList) this.allOf.get(i)).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            for (i = 0; i < this.anyOf.size(); i++) {
                if (!((RecordList) this.anyOf.get(i)).isInitialized()) {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            i = 0;
            while (i < this.not.size()) {
                if (((RecordList) this.not.get(i)).isInitialized()) {
                    i++;
                } else {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            i = 0;
            while (i < this.pairs.size()) {
                if (((PropertyPairDef) this.pairs.get(i)).isInitialized()) {
                    i++;
                } else {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            i = 0;
            while (i < this.entries.size()) {
                if (((Entry) this.entries.get(i)).isInitialized()) {
                    i++;
                } else {
                    this.memoizedIsInitialized = (byte) 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    // Rethrows any throwable without declaring it, so parse errors can leave the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
