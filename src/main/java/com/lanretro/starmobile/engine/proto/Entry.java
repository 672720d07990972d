package com.lanretro.starmobile.engine.proto;

import com.google.protobuf.ByteString;
import com.lanretro.starmobile.engine.d.a.a.a.f;
import com.lanretro.starmobile.engine.d.a.a.a.g;
import com.lanretro.starmobile.engine.d.a.a.a.j;
import com.lanretro.starmobile.engine.d.a.a.a.n;
import com.lanretro.starmobile.engine.d.a.a.a.v;
import java.io.IOException;

public final class Entry extends j implements EntryOrBuilder {
    public static v PARSER = new EntryParser();
    private static final Entry DEFAULT_INSTANCE = new Entry('\u0000');
    private byte memoizedIsInitialized;
    private int memoizedSerializedSize;
    int bitField0;
    int revision;
    int priority;
    Object label;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    Entry() {
        this((byte) 0);
    }

    private Entry(char noInit) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private Entry(byte b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    Entry(f input) {
        this(input, (byte) 0);
    }

    private Entry(f input, byte b) {
        super((byte) 0);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        boolean done = false;
        while (!done) {
            try {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8:
                        this.bitField0 |= 1;
                        this.revision = input.readUInt32();
                        break;
                    case 16:
                        this.bitField0 |= 2;
                        this.priority = input.readInt32();
                        break;
                    case 26:
                        this.bitField0 |= 4;
                        this.label = input.readBytes();
                        break;
                    default:
                        if (input.skipField(tag)) {
                            break;
                        }
                        done = true;
                        break;
                }
            } catch (n e2) {
                throw sneakyThrow(e2.setUnfinishedMessage(this));
            } catch (IOException e3) {
                throw sneakyThrow(new n(e3.getMessage()).setUnfinishedMessage(this));
            }
        }
    }

    public static Entry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private ByteString getLabelBytes() {
        Object ref = this.label;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.label = b;
        return b;
    }

    private void initFields() {
        this.revision = 0;
        this.priority = 1;
        this.label = "";
    }

    public static EntryBuilder newBuilder() {
        return new EntryBuilder();
    }

    @Override
    public final void writeTo(g output) throws IOException {
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            output.writeUInt32(1, this.revision);
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeInt32(2, this.priority);
        }
        if ((this.bitField0 & 4) == 4) {
            output.writeBytes(3, getLabelBytes());
        }
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0 & 1) == 1) {
            size2 = g.computeUInt32Size(1, this.revision);
        }
        if ((this.bitField0 & 2) == 2) {
            size2 += g.computeInt32Size(2, this.priority);
        }
        if ((this.bitField0 & 4) == 4) {
            size2 += g.computeBytesSize(3, getLabelBytes());
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        } else if (hasRevision()) {
            if (hasLabel()) {
                this.memoizedIsInitialized = (byte) 1;
                return true;
            } else {
                this.memoizedIsInitialized = (byte) 0;
                return false;
            }
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    public final boolean hasRevision() {
        return (this.bitField0 & 1) == 1;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final boolean hasPriority() {
        return (this.bitField0 & 2) == 2;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final boolean hasLabel() {
        return (this.bitField0 & 4) == 4;
    }

    public final String getLabel() {
        Object ref = this.label;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.label = s;
        }
        return s;
    }

    // Rethrows any throwable without declaring it, so parse errors can leave the constructor.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
