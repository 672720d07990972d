package com.lanretro.starmobile.engine.ping;

import com.lanretro.starmobile.engine.definition.DefinitionStore;
import com.lanretro.starmobile.engine.common.message.MessagePayload;

/**
 * Message payload for the mse ping, carrying one PingBody.
 */
public final class PingPayload extends MessagePayload {

    private PingBody body = null;

    /**
     * Constructor without a body; an empty body is created on first access.
     */
    public PingPayload() {
    }

    /**
     * Constructor for sending mse ping.
     * @param body body of the ping message
     */
    public PingPayload(PingBody body) {
        this.body = body;
    }

    @Override
    public final DefinitionStore getDefinition() {
        // Created lazily so the no-argument constructor works. Later calls return the same
        // instance.
        if (body == null) {
            body = new PingBody();
        }
        return body;
    }
}
