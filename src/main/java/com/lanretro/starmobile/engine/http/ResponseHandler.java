/*
 * Callback receiving the status code and the response body or error stream.
 */
package com.lanretro.starmobile.engine.http;

import java.io.InputStream;

public interface ResponseHandler {
    void onResponse(int statusCode, InputStream inputStream);
}
