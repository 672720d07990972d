/*
 * Debounces upload requests onto one lazily started HandlerThread: schedule stores the latest
 * cache and request and posts a delayed UPLOAD; onMessage, on that thread, copies both under the
 * lock, runs uploadAll, and then posts a delayed QUIT that stops the thread unless another UPLOAD
 * is waiting. Thread, handler, cache and request are shared with callers of schedule and are
 * touched only while holding this object's monitor. Subclasses set quota, delays, size limit and
 * compression level through the abstract hooks.
 */
package com.lanretro.starmobile.engine.support.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lanretro.starmobile.engine.common.message.Cache;
import com.lanretro.starmobile.engine.http.HttpRequest;
import com.lanretro.starmobile.engine.http.ResponseHandler;
import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.support.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads the files of a Cache on a HandlerThread of its own: each request is a zip of the oldest
 * cached files within the byte limit; files are removed once the server accepts them. The thread
 * quits after an idle delay and is started again by the next schedule call.
 */
public abstract class AbstractScheduler implements Scheduler {

    private static final int UPLOAD = 1;
    private static final int QUIT = 2;

    private final Context context;
    private final String threadName;
    private HandlerThread thread = null;
    /**
     * Null exactly when no thread is running: before the first schedule call and after a QUIT has
     * been handled.
     */
    private Handler handler = null;
    private Cache cache = null;
    private HttpRequest request = null;

    protected AbstractScheduler(Context context, String threadName) {
        this.context = context;
        this.threadName = threadName;
    }

    /** Counts the given number of finished uploads. */
    protected abstract void addUploadCount(int count);

    /** Whether an upload may be made now. */
    protected abstract boolean isUploadAllowed();

    /** Zip compression level of an upload. */
    protected abstract int getCompressLevel();

    /** Delay in ms from a schedule call to the upload. */
    protected abstract long getUploadDelay();

    /** Idle time in ms after which the thread quits. */
    protected abstract long getQuitDelay();

    /** Maximum bytes of one upload. */
    protected abstract long getMaxBytesPerUpload();

    /** Number of uploads still allowed. */
    protected abstract int getRemainingUploadQuota();

    @Override
    public final synchronized void schedule(Cache cache, HttpRequest request) {
        // A later call replaces the cache and request, so a pending upload uses whichever pair was
        // stored last.
        this.cache = cache;
        this.request = request;
        if (handler == null) {
            thread = new HandlerThread(threadName);
            thread.start();
            handler = new Handler(thread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return onMessage(msg);
                }
            });
        }
        handler.removeMessages(QUIT);
        // Calls that arrive while an UPLOAD is pending do not restart its delay: with a delay of
        // 5000 ms, calls at 0 and 3000 ms give one upload at 5000 ms.
        if (!handler.hasMessages(UPLOAD)) {
            handler.sendEmptyMessageDelayed(UPLOAD, getUploadDelay());
        }
    }

    private boolean onMessage(Message msg) {
        if (msg.what == UPLOAD) {
            Cache uploadCache;
            HttpRequest uploadRequest;
            // Copied under the lock so the upload itself runs without holding the monitor, leaving
            // schedule free to post the next UPLOAD meanwhile.
            synchronized (this) {
                uploadCache = cache;
                uploadRequest = request;
            }
            uploadAll(uploadCache, uploadRequest);
            synchronized (this) {
                if (!handler.hasMessages(UPLOAD)) {
                    handler.sendEmptyMessageDelayed(QUIT, getQuitDelay());
                }
            }
        } else if (msg.what == QUIT) {
            synchronized (this) {
                // An upload scheduled after QUIT was taken off the queue keeps the thread.
                if (handler.hasMessages(UPLOAD)) {
                    return true;
                }
                // The check above and this quit happen under the same lock schedule takes, so no
                // UPLOAD can be posted between them and then lost with the quitting looper.
                thread.quit();
                thread = null;
                handler = null;
            }
        }
        return true;
    }

    private void uploadAll(Cache uploadCache, HttpRequest uploadRequest) {
        // The quota is read once per run and isUploadAllowed before each request; with a quota of
        // 3, at most three requests are sent even if files remain.
        for (int left = getRemainingUploadQuota(); left > 0 && isUploadAllowed(); left--) {
            // Files are listed again on each pass because the previous pass deleted the ones it
            // sent.
            File[] files = uploadCache.getFiles();
            if (files.length == 0) {
                return;
            }
            // The oldest files whose sizes fit; at least one, so a single file over the limit
            // still goes alone. The zip adds its own headers, so drop files until it fits.
            long maxBytes = getMaxBytesPerUpload();
            List<File> batch = new ArrayList<File>();
            long total = 0;
            // For example, with maxBytes 100 and files of 60, 30 and 50 bytes, 60 and 30 are taken
            // (total 90) and 50 stops the scan at 140.
            for (File file : files) {
                if (!batch.isEmpty() && total + file.length() > maxBytes) {
                    break;
                }
                batch.add(file);
                total += file.length();
            }
            File zip = null;
            try {
                zip = pack(batch);
                // Each retry repacks from scratch; the loop stops at one file, which is then sent
                // even when its zip exceeds maxBytes.
                while (zip.length() > maxBytes && batch.size() > 1) {
                    batch.remove(batch.size() - 1);
                    IoUtils.deleteQuietly(zip);
                    zip = pack(batch);
                }
                // Holds the status set by the callback and read right after upload returns; if it
                // was never set, -1 / 100 is 0 and the pass counts as refused.
                final int[] status = {-1};
                uploadRequest.upload(zip, null, new ResponseHandler() {
                    @Override
                    public void onResponse(int statusCode, InputStream inputStream) {
                        status[0] = statusCode;
                    }
                });
                // Integer division accepts exactly 200 to 299: 204 gives 2, while 304 gives 3 and
                // stops the run with the files kept for a later schedule.
                if (status[0] / 100 != 2) {
                    DebugMseLogger.getInstance().info("Upload refused, status " + status[0]);
                    return;
                }
                addUploadCount(1);
                for (File file : batch) {
                    IoUtils.deleteQuietly(file);
                }
            } catch (IOException ex) {
                DebugMseLogger.getInstance().info("Upload failed: " + ex);
                return;
            } finally {
                IoUtils.deleteQuietly(zip);
            }
        }
    }

    private File pack(List<File> files) throws IOException {
        File zip = File.createTempFile("upload", ".zip", context.getCacheDir());
        ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zip));
        try {
            output.setLevel(getCompressLevel());
            for (File file : files) {
                output.putNextEntry(new ZipEntry(file.getName()));
                InputStream input = new FileInputStream(file);
                try {
                    IoUtils.copy(input, output);
                } finally {
                    IoUtils.closeQuietly(input);
                }
                output.closeEntry();
            }
            output.close();
        } catch (IOException ex) {
            IoUtils.closeQuietly(output);
            IoUtils.deleteQuietly(zip);
            throw ex;
        }
        return zip;
    }
}
