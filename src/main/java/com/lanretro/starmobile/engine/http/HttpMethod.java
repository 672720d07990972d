/*
 * HTTP methods for requests; UrlRequest sends each by its name().
 */
package com.lanretro.starmobile.engine.http;

public enum HttpMethod {
    POST(1), GET(2);

    int code;

    HttpMethod(int code) {
        this.code = code;
    }
}
