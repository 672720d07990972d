// Stand-in adapter for the repackaged protobuf-lite runtime: hands on to protobuf-javalite (com.google.protobuf).
package com.lanretro.starmobile.engine.d.a.a.a;

import com.google.protobuf.CodedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** GeneratedMessageLite (with AbstractMessageLite folded in). */
public abstract class j implements s {
    protected j() {
    }

    protected j(byte unused) {
    }

    @Override
    public byte[] toByteArray() {
        try {
            byte[] result = new byte[getSerializedSize()];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(new g(output));
            output.checkNoSpaceLeft();
            return result;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        // This uses CodedOutputStream's default buffer size, while protobuf-javalite sizes the
        // buffer from getSerializedSize(); the bytes written are the same.
        CodedOutputStream output = CodedOutputStream.newInstance(stream);
        writeTo(new g(output));
        output.flush();
    }
}
