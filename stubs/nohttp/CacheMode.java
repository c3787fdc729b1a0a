// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest.CacheMode): when the network fails, answer from the last good body.
package com.yanzhenjie.nohttp.rest;

public enum CacheMode { REQUEST_NETWORK_FAILED_READ_CACHE }
