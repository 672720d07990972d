package com.lanretro.starmobile.engine.support.upload;

import com.lanretro.starmobile.engine.common.message.Cache;
import com.lanretro.starmobile.engine.http.HttpRequest;

/**
 * Schedules the upload of cached messages.
 */
public interface Scheduler {

    /**
     * Uploads the files of the cache through the request, later, on the scheduler's own thread.
     */
    void schedule(Cache cache, HttpRequest request);
}
