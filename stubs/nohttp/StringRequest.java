// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest.StringRequest): a request whose answer is the body text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public class StringRequest extends RestRequest<String> {
    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    public void setCacheMode(CacheMode mode) {
        cacheMode = mode;
    }

    @Override
    String parse(String body) {
        return body;
    }
}
