/*
 * Subclasses supply the directory and the limit. store first deletes the oldest files to make
 * room, then writes the payload's content to a new file whose stamp is unique and increasing.
 * getFiles lists only regular files with the prefix and suffix, sorted by name. Both methods
 * synchronize on the cache, so stores within one process never interleave.
 */
package com.lanretro.starmobile.engine.common.message;

import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cache keeping each payload as one file, prefix + creation time in ms + suffix, in a directory;
 * at most getMaxCount() files, the oldest give way to new ones.
 */
public abstract class FileCache implements Cache {

    private final String prefix;
    private final String suffix;
    /** Time stamp of the last file name, so names of one process stay unique and ascending. */
    private long lastStamp = 0;

    protected FileCache(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Directory of the files, created on the first store; null while there is none, and then
     * nothing is stored.
     */
    protected abstract File getDirectory();

    /**
     * A value of zero or less makes store delete every cached file and keep nothing.
     */
    protected abstract int getMaxCount();

    @Override
    public final synchronized void store(MessagePayload payload) {
        File directory = getDirectory();
        if (directory == null) {
            return;
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            DebugMseLogger.getInstance().warn("Failed to create cache directory " + directory);
            return;
        }
        int maxCount = getMaxCount();
        File[] files = getFiles();
        // Oldest first, so removing from the front leaves room for the new file.
        for (int i = 0; i < Math.min(files.length, files.length - maxCount + 1); i++) {
            // Example: with a limit of 10 and 12 files, indices 0 to 2 are deleted, leaving 9 plus
            // the new file. With 5 files the bound is negative and nothing is deleted.
            IoUtils.deleteQuietly(files[i]);
        }
        if (maxCount <= 0) {
            return;
        }
        File file = null;
        OutputStream output = null;
        try {
            // Example: two stores in the same millisecond 1000 get stamps 1000 and 1001.
            long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
            file = new File(directory, prefix + stamp + suffix);
            // createNewFile fails when the name is already taken, so the stamp is raised until a
            // free name is found.
            while (!file.createNewFile()) {
                file = new File(directory, prefix + (++stamp) + suffix);
            }
            lastStamp = stamp;
            output = new FileOutputStream(file);
            payload.getDefinition().getContent().writeTo(output);
        } catch (IOException ex) {
            DebugMseLogger.getInstance().warn("Failed to cache payload.", ex);
            // Removes a partly written file so it is never listed as a whole payload.
            IoUtils.deleteQuietly(file);
        } finally {
            IoUtils.closeQuietly(output);
        }
    }

    @Override
    public final synchronized File[] getFiles() {
        File directory = getDirectory();
        // listFiles returns null when the path is not a readable directory; that case and a null
        // directory both give an empty array.
        File[] all = directory == null ? null : directory.listFiles();
        if (all == null) {
            return new File[0];
        }
        List<File> files = new ArrayList<File>();
        for (File file : all) {
            String name = file.getName();
            if (file.isFile() && name.startsWith(prefix) && name.endsWith(suffix)) {
                files.add(file);
            }
        }
        File[] result = files.toArray(new File[files.size()]);
        // Names hold the creation time, so name order is age order.
        Arrays.sort(result);
        return result;
    }
}
