/*
 * Provides the process-wide upload scheduler and the policy values it runs under, all read from
 * the engine configuration. getInstance creates the single instance on first use. Before that it
 * looks for a leftover HandlerThread carrying the scheduler's thread name, quits its looper and
 * joins it, so two uploader threads do not run together. isUploadAllowed gates each upload on the
 * ping-upload setting, both network permissions, a permitted network and a positive remaining
 * quota. The other overrides pass configuration values straight through.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.support.upload.AbstractScheduler;
import com.lanretro.starmobile.engine.support.upload.Scheduler;

/**
 * Uploading scheduler of Mobile engine
 */
public final class UploadScheduler extends AbstractScheduler {

    /**
     * Static singleton guarded by the synchronized getInstance; once set, it is never replaced.
     */
    private static Scheduler instance = null;
    private Context context;

    private UploadScheduler(Context context) {
        // getInstance matches live thread names against this same string.
        super(context, "mse-4ec3d9f95bf5c4f3fade6c6dac22b921");
        this.context = context;
    }

    /**
     * Return the singleton instance of uploading scheduler
     *
     * @param context MSE engine context
     * @return UploadScheduler instance
     */
    public static synchronized Scheduler getInstance(Context context) {
        if (null == instance) {
            // Check for the previous uploader thread. If found one, ask it to stop.
            int numThreads = Thread.activeCount();
            if (numThreads > 0) {
                // Give some margin on the number of threads reported by Thread.activeCount().
                final int margin = 16;
                // activeCount is only an estimate, so 16 extra slots let enumerate catch threads
                // started meanwhile; e.g. 5 reported threads give an array of 21, and enumerate
                // returns how many slots it filled.
                Thread[] threads = new Thread[numThreads + margin];
                int num = Thread.enumerate(threads);
                for (int i = 0; i < num; i++) {
                    Thread thread = threads[i];
                    if (null == thread) {
                        continue;
                    }
                    String name = thread.getName();
                    // Both the name and the HandlerThread type must match, since only a
                    // HandlerThread has a looper to quit.
                    if (name != null && name.equals("mse-4ec3d9f95bf5c4f3fade6c6dac22b921") &&
                            thread instanceof  HandlerThread) {
                        // Found it
                        Looper looper = ((HandlerThread) thread).getLooper();
                        if (looper != null) {
                            DebugMseLogger.getInstance().debug(
                                    "Found old uploader thread, will try to stop it gracefully...");
                            // Quitting the looper ends the thread's loop; join then blocks the
                            // caller, still holding the class lock, until that thread dies.
                            looper.quit();
                            // Wait for the old thread to exit.
                            try {
                                thread.join();
                                DebugMseLogger.getInstance().debug(
                                        "Successfully stopped the old uploader thread.");
                            } catch (InterruptedException e) {
                                // Just proceed...
                                DebugMseLogger.getInstance().debug(
                                        "While waiting for old uploader thread to exit, got " +
                                                "InterruptedException: " + e.getMessage());
                            }
                        }
                    }
                }
            }
            // Created only after any old thread has stopped or the wait for it was interrupted.
            instance = new UploadScheduler(context);
        }
        return instance;
    }

    @Override
    public final void addUploadCount(int count) {
        EngineConfig.getInstance(context).addUploadCount(count);
    }

    @Override
    public final boolean isUploadAllowed() {
        // Stays false when ping upload is disabled, which skips every permission and network
        // check.
        boolean allowed = false;

        if (EngineConfig.getInstance(context).isPingUploadEnabled()) {
            // Uploads need the Internet and network state permissions and either a Wi-Fi
            // connection or, when mobile data uploads are enabled, an active connection
            // that is not roaming.
            Context c = context;
            boolean hasInternet = c.checkCallingOrSelfPermission("android.permission.INTERNET")
                    == PackageManager.PERMISSION_GRANTED;
            boolean hasNetworkState =
                    c.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE")
                            == PackageManager.PERMISSION_GRANTED;
            boolean hasPermissions = hasInternet && hasNetworkState;
            boolean networkAllowed = false;

            if (hasPermissions) {
                // Wi-Fi connection
                ConnectivityManager wifiManager =
                        (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo;
                // Short-circuits on a null manager or a null active network; only a connected
                // Wi-Fi active network qualifies here.
                networkAllowed = wifiManager != null
                        && (wifiInfo = wifiManager.getActiveNetworkInfo()) != null
                        && wifiInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && wifiInfo.isConnected();
                // The mobile network is consulted only when Wi-Fi did not qualify and the
                // configuration permits submitting over mobile networks.
                if (!networkAllowed && EngineConfig.getInstance(context).isSubmitInMobileNetworkEnabled()) {
                    // Any active connection
                    ConnectivityManager activeManager =
                            (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeInfo =
                            activeManager == null ? null : activeManager.getActiveNetworkInfo();
                    boolean connected = activeInfo != null && activeInfo.isConnected();
                    if (connected) {
                        // Roaming check, falling back to the telephony service
                        ConnectivityManager roamingManager =
                                (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo roamingInfo;
                        boolean roaming;
                        if (roamingManager != null
                                && (roamingInfo = roamingManager.getActiveNetworkInfo()) != null) {
                            roaming = roamingInfo.isRoaming();
                        } else {
                            TelephonyManager telephonyManager =
                                    (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                            // When ConnectivityManager gives no active network info, a missing
                            // TelephonyManager counts as roaming, which blocks the upload.
                            roaming = telephonyManager == null || telephonyManager.isNetworkRoaming();
                        }
                        networkAllowed = !roaming;
                    }
                }
            } else {
                DebugMseLogger.getInstance().info("No Internet and/or access network " +
                        "state permission.");
            }

            // Example: a connected Wi-Fi with both permissions gives true, while a connected
            // roaming mobile network gives false even with mobile submission enabled.
            allowed = hasPermissions && networkAllowed;
        }
        if (allowed) {
            // Even when the network is allowed, a remaining quota of zero or below refuses the
            // upload.
            return 0 < EngineConfig.getInstance(context).getRemainingUploadQuota();
        }
        return false;
    }

    @Override
    public final int getCompressLevel() {
        return EngineConfig.getInstance(context).getPingCompressLevel();
    }

    @Override
    public final long getUploadDelay() {
        return EngineConfig.getInstance(context).getUploadDelayMs();
    }

    @Override
    public final long getQuitDelay() {
        return EngineConfig.getInstance(context).getThreadQuitDelayMs();
    }

    @Override
    public final long getMaxBytesPerUpload() {
        return EngineConfig.getInstance(context).getMaxBytesPerSubmit();
    }

    @Override
    public final int getRemainingUploadQuota() {
        return EngineConfig.getInstance(context).getRemainingUploadQuota();
    }
}
