/*
 * Request with a URL and String header map that uploads a file, reporting the response to a
 * handler.
 */
package com.lanretro.starmobile.engine.http;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface HttpRequest {
    String getUrl();
    Map getHeaders();
    void upload(File file, Map map, ResponseHandler responseHandler) throws IOException;
}
