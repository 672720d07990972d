package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.UnmodifiableLazyStringList;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import java.io.IOException;

public final class NameList extends j implements NameListOrBuilder {
    public static v PARSER = new NameListParser();
    private static final NameList DEFAULT_INSTANCE = new NameList('\u0000');
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    LazyStringList names;

    static {
        DEFAULT_INSTANCE.names = LazyStringArrayList.EMPTY;
    }

    NameList() {
        this((byte) 0);
    }

    private NameList(char noInit) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private NameList(byte b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    NameList(f input) {
        this(input, (byte) 0);
    }

    private NameList(f input, byte b) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.names = LazyStringArrayList.EMPTY;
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
                            this.names = new LazyStringArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        this.names.add(input.readBytes());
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
                        this.names = new UnmodifiableLazyStringList(this.names);
                    }
                    throw sneakyThrow(th);
                }
            } catch (IOException e3) {
                try {
                    throw new n(e3.getMessage()).setUnfinishedMessage(this);
                } catch (Throwable th2) {
                    if ((mutable_bitField0_ & 1) == 1) {
                        this.names = new UnmodifiableLazyStringList(this.names);
                    }
                    throw sneakyThrow(th2);
                }
            } catch (Throwable th3) {
                if ((mutable_bitField0_ & 1) == 1) {
                    this.names = new UnmodifiableLazyStringList(this.names);
                }
                throw sneakyThrow(th3);
            }
        }
        if ((mutable_bitField0_ & 1) == 1) {
            this.names = new UnmodifiableLazyStringList(this.names);
        }
    }

    public static NameList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static NameListBuilder newBuilderFrom(NameList prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static NameListBuilder newBuilder() {
        return new NameListBuilder();
    }

    public final NameListBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        for (int i = 0; i < this.names.size(); i++) {
            output.writeBytes(1, this.names.getByteString(i));
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int dataSize = 0;
        for (int i = 0; i < this.names.size(); i++) {
            dataSize += g.computeBytesSizeNoTag(this.names.getByteString(i));
        }
        size = dataSize + (this.names.size() * 1);
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        } else {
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
