/*
 * Caches ping payloads as files with the given prefix and suffix in an "mse" folder under the
 * configured telemetry directory, through one shared instance that reads the folder and file limit
 * from the engine config on each call.
 */
package com.lanretro.starmobile.engine.ping;

import android.content.Context;

import com.lanretro.starmobile.engine.EngineConfig;
import com.lanretro.starmobile.engine.common.message.Cache;
import com.lanretro.starmobile.engine.common.message.FileCache;

import java.io.File;

public final class PingFileCache extends FileCache {

    private static Cache instance = null;

    private File pingDir = null;
    private Context context;

    private PingFileCache(Context context) {
        super("starmobile_ping_", ".ping");
        this.context = context;
    }

    /**
     * Gets the static instance of this class.
     *
     * @param context a Context instance to load associated application settings
     * @return the static instance of this class
     */
    public static synchronized Cache getInstance(Context context) {
        // The context given on the first call is kept, and contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new PingFileCache(context);
        }
        return instance;
    }

    @Override
    protected final File getDirectory() {
        File telemetryDir = EngineConfig.getInstance(context).getTelemetryDir();
        if (telemetryDir == null) {
            return null;
        }

        // The folder is rebuilt when the configured telemetry directory no longer matches its
        // parent, so a changed setting applies on the next call.
        if (pingDir == null || !pingDir.getParentFile().equals(telemetryDir)) {
            pingDir = new File(telemetryDir, "mse");
        }

        return pingDir;
    }

    @Override
    protected final int getMaxCount() {
        return EngineConfig.getInstance(context).getMaxCachedFileCount();
    }
}
