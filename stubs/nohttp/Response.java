// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest.Response): the parsed answer (null when the request failed).
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
