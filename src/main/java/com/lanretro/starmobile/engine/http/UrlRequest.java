/*
 * Performs HTTP or HTTPS exchanges against a URL fixed at construction, exposed through upload,
 * which streams a file as a POST body. execute opens a connection and installs the TLS factory on
 * HTTPS connections when one exists. It applies subclass headers and then per-call headers, writes
 * the body if given, and hands the status code and body stream to a ResponseHandler. execute is
 * synchronized, so calls on one instance run one at a time, and the connection is always
 * disconnected afterwards. Subclasses supply getHeaders and may override the timeouts.
 */
package com.lanretro.starmobile.engine.http;

import com.lanretro.starmobile.engine.support.IoUtils;
import com.lanretro.starmobile.engine.support.StarMobileLogger;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class UrlRequest implements HttpRequest {

    private final String url;
    private final URL parsedUrl;
    /**
     * True only for https; decides whether the TLS factory is installed.
     */
    private final boolean secure;

    /**
     * Create request; only http and https URLs are supported.
     */
    public UrlRequest(String url) throws MalformedURLException {
        URL u = new URL(url);
        String protocol = u.getProtocol();
        // Comparison ignores case, so "HTTP" or "Https" pass; ftp or file URLs parse but are
        // rejected below.
        boolean isHttp = "http".equalsIgnoreCase(protocol);
        boolean isHttps = "https".equalsIgnoreCase(protocol);
        if (!isHttp && !isHttps) {
            throw new MalformedURLException("Protocol " + protocol + " not supported.");
        }
        // The string is kept as given for getUrl, while parsedUrl opens each connection.
        this.url = url;
        this.parsedUrl = u;
        this.secure = isHttps;
    }

    /**
     * Lower level handling of request response
     */
    private synchronized void execute(HttpMethod method, Map headers, InputStream inputStream, int contentLength,
                                      ResponseHandler handler) throws IOException {

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) this.parsedUrl.openConnection();
            if (this.secure) {
                SSLSocketFactory socketFactory = TlsSocketFactory.getInstance();
                // If TlsSocketFactory could not be built, the connection keeps its default socket
                // factory.
                if (socketFactory != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
                }
            }

            conn.setRequestMethod(method.name());
            conn.setDoInput(true);
            // Only POST opens the output side, and only GET follows redirects automatically, so a
            // POST answered with a 3xx reaches the handler as is.
            conn.setDoOutput(method == HttpMethod.POST);
            conn.setConnectTimeout(getConnectTimeout());
            conn.setReadTimeout(getReadTimeout());
            conn.setAllowUserInteraction(false);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(method == HttpMethod.GET);

            // Subclass headers go first, so a per-call header with the same name replaces it
            // through setRequestProperty.
            Map reqHeaders = getHeaders();
            if (reqHeaders != null) {
                setHeaders(conn, reqHeaders);
            }

            if (headers != null) {
                setHeaders(conn, headers);
            }

            if (inputStream != null) {
                // Content-Length is sent up front and the body streams without buffering; writing
                // more than contentLength, or closing early, makes the connection throw.
                conn.setFixedLengthStreamingMode(contentLength);
                OutputStream output = null;
                try {
                    output = conn.getOutputStream();
                    IoUtils.copy(inputStream, output);
                } finally {
                    // Only the connection's output stream is closed here; the caller's inputStream
                    // is closed by upload.
                    IoUtils.closeQuietly(output);
                }
            }

            int code = conn.getResponseCode();
            StarMobileLogger.getInstance().debug("Response code = " + code);
            // -1 means no valid status line could be read; it becomes an EOFException so the
            // caller sees an I/O failure.
            if (code == -1) {
                throw new EOFException("-1 response code, assuming stale connection.");
            }
            // On an I/O error, read the error stream instead
            InputStream stream;
            try {
                stream = conn.getInputStream();
            } catch (IOException ex) {
                // For 4xx and 5xx codes the body is in the error stream, which can be null, so
                // handlers must accept a null stream.
                stream = conn.getErrorStream();
            }

            try {
                handler.onResponse(code, stream);
            } finally {
                // Closed once the handler returns or throws, so handlers must finish reading
                // inside onResponse.
                IoUtils.closeQuietly(stream);
            }
        } finally {
            // Runs even when an earlier step throws, and disconnect tolerates a null conn when
            // openConnection itself failed.
            disconnect(conn);
        }
    }

    /**
     * Close http connection
     */
    private static void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Set header for connection
     */
    private static void setHeaders(HttpURLConnection conn, Map headers) {
        // Entries are cast to String, so a non-String key or value throws ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Connection time out, default 10s
     */
    public int getConnectTimeout() {
        // Milliseconds, applied to every connection execute opens.
        return 10000;
    }


    @Override
    public final void upload(File file, Map headers, ResponseHandler handler) throws IOException {
        // A missing file has length 0, and the FileInputStream below then throws
        // FileNotFoundException before any connection opens.
        int contentLength = (int)file.length();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            execute(HttpMethod.POST, headers, inputStream, contentLength, handler);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Read time out, default 10s
     */
    public int getReadTimeout() {
        // Milliseconds; a read blocked longer than this throws SocketTimeoutException.
        return 10000;
    }

    /**
     * Get URL
     */
    @Override
    public final String getUrl() {
        return url;
    }
}
