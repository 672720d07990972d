package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.lanretro.starmobile.engine.support.ClientIdGenerator;
import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.log.DebugMseLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * MSE internal configuration class that control all configurations of MSE
 * 
 */
public final class EngineConfig {

    /**
     * The first context passed to getInstance wins. Later contexts are ignored.
     */
    private static EngineConfig instance = null;

    private Context context;
    
    /**
     * Local overrides are held only in memory. Null means the stored preference applies, and they
     * are lost when the process ends.
     */
    private Boolean pingEnabled = null;

    private File telemetryDir = null;

    private Boolean pingUploadEnabled = null;

    private EngineConfig(Context context) {
        this.context = context;
    }

    /**
     * Returns the instance of the engine configuration class
     * 
     * @param context
     *            an Android application context
     * @return the engine configuration instance
     */
    public static synchronized EngineConfig getInstance(Context context) {
        if (instance == null) {
            instance = new EngineConfig(context);
        }
        return instance;
    }
    
    /**
     * Every getter reads preferences afresh, so values written by applyLiveUpdate take effect at
     * once.
     */
    private SharedPreferences prefs() {
        return this.context.getSharedPreferences("mse_config_preference", Context.MODE_PRIVATE);
    }
    
    /**
     * Only Boolean, Long, Integer and String are accepted, and null throws. The stored type must
     * match the getter: an int key read with getLong throws ClassCastException.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException("Unsupported argument type:" + value);
        }
        // commit() writes synchronously. Its boolean result is ignored.
        editor.commit();
    }

    /**
     * Apply device liveupdate configuration package to local configuration
     * 
     * @param configPkg
     *            the configuration package
     * @param directory
     *            directory containing the configuration package
     */
    public void applyLiveUpdate(LiveUpdatePackage configPkg, File directory) {
        // Sequences must strictly increase. Re-applying the same package throws with code 7.
        if (configPkg.getSequenceNumber() <= getConfigSequence()) {
            throw new MobileSecurityEngineException("Config liveupdate, invalid new sequence: "
                    + configPkg.getSequenceNumber(), 7);
        }

        File confFile = new File(directory, "mse.conf");
        if (!confFile.isFile() || !confFile.canRead()) {
            throw new MobileSecurityEngineException("Config liveupdate, invalid file: "
                    + confFile.getPath(), 7);
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(confFile);
            Properties props = new Properties();
            props.load(in);

            // Keys absent from the file keep their previous stored values. Each key is committed
            // as soon as it loads.
            loadInt(props, "max_cached_file_count");
            loadInt(props, "connection_timeout_ms");
            loadInt(props, "socket_timeout_ms");
            loadInt(props, "ping_zipfile_compress_level");

            loadInt(props, "daily_upload_quota");
            loadLong(props, "upload_delay_ms");
            loadLong(props, "thread_quit_delay_ms");
            loadLong(props, "max_bytes_per_submit");

            loadLong(props, "apk_submission_daily_quota_bytes");
            loadLong(props, "apk_submission_storage_capacity_bytes");
            loadLong(props, "apk_submission_max_file_size_bytes");
            loadLong(props, "apk_submission_max_history_records");

            // Boolean.valueOf stores true only for "true" in any case. Any other text stores
            // false.
            loadBoolean(props, "star_mobile_ping_enabled");
            loadBoolean(props, "star_mobile_ping_upload_enabled");
            loadBoolean(props, "submit_in_mobile_network_enabled");

            String url = props.getProperty("server_url");
            if (url != null) {
                put("server_url", url.trim());
            }

        } catch (Exception e) {
            // A malformed number lands here. Keys already committed stay stored, but the sequence
            // is not advanced, so the package can be applied again.
            throw new MobileSecurityEngineException("Config liveupdate, exception: " + e, e,
                    7);

        } finally {
            IoUtils.closeQuietly(in);
        }

        // Recorded only after every key loaded, because any failure above throws before this line.
        put("_config_sequence", configPkg.getSequenceNumber());
    }

    /**
     * Returns true if the ping function is enabled locally or in the device config
     * 
     * @return ping is enabled or not
     */
    public boolean isPingEnabled() {
        // A local override wins over the stored device config.
        if (pingEnabled != null) {
            return pingEnabled;
        } else {
            return prefs().getBoolean("star_mobile_ping_enabled", false);

        }
    }

    /**
     * Returns the locally overrided ping enable status, it return null if not overrided
     * 
     * @return locally overrided ping enable status
     */
    public Boolean getPingEnabledOverride() {
        return pingEnabled;
    }

    /**
     * Set the local override for ping enable status
     * 
     * @param flag
     *            the override value
     */
    public void setPingEnabled(Boolean flag) {
        pingEnabled = flag;
    }
    
    /**
     * Gets if use enables ping data upload
     * 
     * @return if ping data upload is enabled
     */
    public boolean isPingUploadEnabled() {
        if (pingUploadEnabled != null) {
            return pingUploadEnabled;
        } else {
            return prefs().getBoolean("star_mobile_ping_upload_enabled", false);
        }
    }

    /**
     * Returns the locally overrided ping upload enable status, it return null if not overrided
     * 
     * @return locally overrided ping upload enable status
     */
    public Boolean getPingUploadEnabledOverride() {
        return pingUploadEnabled;
    }

    /**
     * Set the local override for ping upload enable status
     * 
     * @param flag
     *            the override value
     */
    public void setPingUploadEnabled(Boolean flag) {
        pingUploadEnabled = flag;
    }

    /**
     * Returns the locally overrided ping incident storage location, it return null if not overrided
     * 
     * @return locally overrided ping incident storage location
     */
    public File getTelemetryDir() {
        DebugMseLogger.getInstance().verbose("telemetry storage dir get as " + telemetryDir);
        return telemetryDir;
    }

    /**
     * Locally override the ping incident storage location
     * 
     * @param dir
     *            the storage location
     */
    public void setTelemetryDir(File dir) {
        DebugMseLogger.getInstance().verbose("telemetry storage dir set to " + dir);
        telemetryDir = dir;
    }

    /**
     * Returns if the submission can happen thru mobile network, defaults to false.
     * 
     * @return the value that controls if the apk submission can happen thru mobile network, defaults
     *         to false.
     */
    public boolean isSubmitInMobileNetworkEnabled() {
        return prefs().getBoolean("submit_in_mobile_network_enabled", false);
    }

    /**
     * Returns the ping incident cached file count.
     * 
     * @return ping incident cached file count
     */
    public int getMaxCachedFileCount() {
        return prefs().getInt("max_cached_file_count", 1000);
    }

    /**
     * Returns the ping incident upload delay in milliseconds.
     * 
     * @return upload delay in milliseconds
     */
    public long getUploadDelayMs() {
        return prefs().getLong("upload_delay_ms", 30 * 1000L);
    }

    /**
     * Returns the thread quit delay in milliseconds.
     * 
     * @return thread quit delay in milliseconds
     */
    public long getThreadQuitDelayMs() {
        return prefs().getLong("thread_quit_delay_ms", 60 * 1000L);
    }

    /**
     * Returns the ping incident upload connection timeout value.
     * 
     * @return ping incident upload connection timeout value
     */
    public int getConnectionTimeoutMs() {
        return prefs().getInt("connection_timeout_ms", 10 * 1000);
    }

    /**
     * Returns the ping incident upload socket timeout value.
     * 
     * @return ping incident upload socket timeout value
     */
    public int getSocketTimeoutMs() {
        return prefs().getInt("socket_timeout_ms", 10 * 1000);
    }

    /**
     * Returns the server url
     * 
     * @return server url
     */
    public String getServerUrl() {
        return prefs().getString("server_url",
                "https://incident-server.example/incident-mbl/1");
    }

    /**
     * Returns the maximum bytes per submit.
     * 
     * @return maximum bytes per submit.
     */
    public long getMaxBytesPerSubmit() {
        // 50 * 1024 = 51200 bytes.
        return prefs().getLong("max_bytes_per_submit", 50 * 1024L);
    }

    /**
     * Returns the remaining byte quota for this upload day of apk submission.
     * 
     * @return Remaining byte quota for this upload day.
     */
    public long getRemainingApkSubmissionQuota() {
        // If we crossed the 24h mark, reset number of bytes to 0
        long time = System.currentTimeMillis();
        // The window resets once 86400000 ms (24 h) have passed since the last reset. The stored
        // time starts at 0, so the first call always resets.
        if (time >= prefs().getLong(
                "_apk_submission_counter_last_reset_time_ms", 0L) 
                + DateUtils.DAY_IN_MILLIS) {
            put("_apk_submission_counter_bytes", 0L);
            put("_apk_submission_counter_last_reset_time_ms", time);
        }
        long counter = prefs().getLong("_apk_submission_counter_bytes", 0L);
        // The default 26214400 bytes is 25 MiB. Having sent 30 MiB gives -5 MiB, clamped to 0
        // below.
        long quota = prefs().getLong("apk_submission_daily_quota_bytes",
                26214400L) - counter;
        return quota >= 0 ? quota : 0L;
    }

    /**
     * Returns the remaining quota for you telemetry upload for today
     * 
     * @return Remaining quota for your telemetry upload for today
     */
    public int getRemainingUploadQuota() {
        // If we crossed the 24h mark, reset number of uploads to 0
        long time = System.currentTimeMillis();
        // Same 24 h window as the apk counter, but tracked by its own timestamp. The default quota
        // is 100 uploads.
        if (time >= prefs().getLong("_upload_counter_last_reset_time_ms", 0L) 
                + DateUtils.DAY_IN_MILLIS) {
            put("_upload_counter", 0);
            put("_upload_counter_last_reset_time_ms", time);
        }
        int counter = prefs().getInt("_upload_counter", 0);
        int quota = prefs().getInt("daily_upload_quota", 100) - counter;
        return quota >= 0 ? quota : 0;
    }

    /**
     * Returns the capacity of the storage used to cache apk submission files
     * 
     * @return the capacity of the storage used to cache apk submission files
     */
    public long getApkSubmissionStorageCapacity() {
        // 104857600 bytes is 100 MiB.
        return prefs().getLong("apk_submission_storage_capacity_bytes",
                104857600L);
    }

    /**
     * Returns the apk submission maximum file size
     * 
     * @return the maximum file size
     */
    public long getApkSubmissionMaxFileSize() {
        // 25165824 bytes is 24 MiB.
        return prefs().getLong("apk_submission_max_file_size_bytes",
                25165824L);
    }

    /**
     * Returns the apk submission max history records
     * 
     * @return the max history records
     */
    public long getApkSubmissionMaxHistoryRecords() {
        return prefs().getLong("apk_submission_max_history_records", 1000L);
    }

    /**
     * Returns the ping incident compression level
     * 
     * @return the ping incident compression level
     */
    public int getPingCompressLevel() {
        return prefs().getInt("ping_zipfile_compress_level", 0);
    }

    /**
     * Returns the device ID
     * 
     * @return the device ID
     */
    public byte[] getDeviceId() {
        // The ID is generated once and persisted. Later calls return the stored value.
        String deviceId = prefs().getString("_device_id", null);
        if (deviceId == null) {
            deviceId = ClientIdGenerator.createClientId(context);
            put("_device_id", deviceId);
        }
        return IoUtils.hexToBytes(deviceId);
    }

    /**
     * Returns the version of the config data package
     * 
     * @return version of the config data package
     */
    public long getConfigSequence() {
        return prefs().getLong("_config_sequence", 0L);
    }
    
    /**
     * Add up the upload count
     * 
     * @param delta
     *            the count to add
     */
    public void addUploadCount(int delta) {
        // Adds to the counter of the current window. getRemainingUploadQuota resets it to 0 after
        // 24 h.
        int count = prefs().getInt("_upload_counter", 0);
        put("_upload_counter", count + delta);
    }

    /**
     * Add up the number of submitted bytes for your apk submission.
     * 
     * @param delta
     *            The number of bytes to add.
     */
    public void addApkSubmissionBytes(long delta) {
        long nb = prefs().getLong("_apk_submission_counter_bytes", 0L);
        put("_apk_submission_counter_bytes", nb + delta);
    }
    
    /**
     * Text that is not an int throws NumberFormatException, which applyLiveUpdate wraps. The
     * return value is not used by callers.
     */
    private boolean loadInt(Properties props, String key) {
        String prop = props.getProperty(key);
        if (prop != null) {
            put(key, Integer.valueOf(prop.trim()));
            return true;
        }
        return false;
    }

    private boolean loadLong(Properties props, String key) {
        String prop = props.getProperty(key);
        if (prop != null) {
            put(key, Long.valueOf(prop.trim()));
            return true;
        }
        return false;
    }
    
    private boolean loadBoolean(Properties props, String key) {
        String prop = props.getProperty(key);
        if (prop != null) {
            put(key, Boolean.valueOf(prop.trim()));
            return true;
        }
        return false;
    }
}
