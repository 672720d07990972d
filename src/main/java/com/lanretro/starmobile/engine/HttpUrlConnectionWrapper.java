/*
 * Supplies one shared HTTP request object whose target URL, connect timeout and read timeout all
 * come from the engine configuration. getInstance rebuilds the shared object only when the
 * configured server URL differs from the one it holds, so every caller gets a request aimed at the
 * current server. The timeouts are read from the configuration on each call rather than stored,
 * and every instance sends the same three fixed keep-alive headers, exposed read-only.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;

import com.lanretro.starmobile.engine.log.DebugMseLogger;
import com.lanretro.starmobile.engine.http.HttpRequest;
import com.lanretro.starmobile.engine.http.UrlRequest;

import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * URL connection wrapper configured from the engine settings.
 */
public final class HttpUrlConnectionWrapper extends UrlRequest {

    /**
     * Shared by every instance and filled once by the static block; getHeaders hands out only a
     * read-only view of it.
     */
    private static final Map defaultHeaders = new HashMap();
    private static HttpRequest connection = null;
    private final Context context;

    static {
        defaultHeaders.put("X-Symantec-KeepAlive", "true");
        defaultHeaders.put("connection", "keep-alive");
        defaultHeaders.put("keep-alive", "300");
    }

    private HttpUrlConnectionWrapper(Context context, String connectionString)
            throws MalformedURLException {
        super(connectionString);
        this.context = context;
    }

    public static synchronized HttpRequest getInstance(Context context)
            throws MalformedURLException {
        // A new connection is created whenever the configured server URL changes.
        String url = EngineConfig.getInstance(context).getServerUrl();
        if (connection == null || !connection.getUrl().equals(url)) {
            DebugMseLogger.getInstance().debug("create a new UrlConnectionWrapperImpl: " +
                    url);
            connection = new HttpUrlConnectionWrapper(context, url);
        }
        return connection;
    }

    @Override
    public final int getConnectTimeout() {
        return EngineConfig.getInstance(context).getConnectionTimeoutMs();
    }

    @Override
    public final int getReadTimeout() {
        return EngineConfig.getInstance(context).getSocketTimeoutMs();
    }

    @Override
    public final Map getHeaders() {
        return Collections.unmodifiableMap(defaultHeaders);
    }
}
