package com.lanretro.starmobile.engine.common.message;

import java.io.File;

/**
 * Store of message payloads waiting for upload.
 */
public interface Cache {

    /**
     * Stores one payload.
     */
    void store(MessagePayload payload);

    /**
     * Returns the stored files, oldest first; an empty array when nothing is stored.
     */
    File[] getFiles();
}
