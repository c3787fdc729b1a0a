// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest.Request): url, method, headers and body of a request.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    final String url;
    final RequestMethod method;
    final Map<String, String> headers = new LinkedHashMap<>();
    String body;
    String contentType;
    CacheMode cacheMode;

    Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    abstract T parse(String body);

    String cacheKey() {
        return url + "\n" + body;
    }
}
