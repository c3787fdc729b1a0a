// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest.RestRequest): headers and a JSON body.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONObject;

public abstract class RestRequest<T> extends Request<T> {
    RestRequest(String url, RequestMethod method) {
        super(url, method);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setDefineRequestBodyForJson(JSONObject json) {
        body = json.toString();
        contentType = "application/json";
    }
}
