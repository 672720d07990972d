// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.InputStream;

/** AbstractParser. */
public abstract class c implements v {
    @Override
    public Object parseFrom(InputStream input) throws n {
        return parse(CodedInputStream.newInstance(input));
    }

    @Override
    public Object parseFrom(byte[] data) throws n {
        return parse(CodedInputStream.newInstance(data));
    }

    private Object parse(CodedInputStream stream) throws n {
        Object message = parsePartialFrom(new f(stream), ExtensionRegistryLite.getEmptyRegistry());
        try {
            stream.checkLastTagWas(0);
        } catch (InvalidProtocolBufferException e) {
            throw new n(e.getMessage()).setUnfinishedMessage((s) message);
        }
        if (!((u) message).isInitialized()) {
            throw new n(new A().getMessage()).setUnfinishedMessage((s) message);
        }
        return message;
    }
}
