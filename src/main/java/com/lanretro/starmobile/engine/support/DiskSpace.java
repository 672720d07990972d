package com.lanretro.starmobile.engine.support;

/**
 * Stores total storage space and free space.
 */
public final class DiskSpace {
    /**
     * Both values are in bytes, as filled by IoUtils.getDiskSpace.
     */
    public long availableBytes;
    public long totalBytes;
}
