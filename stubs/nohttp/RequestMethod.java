// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.RequestMethod): the app sends only POST.
package com.yanzhenjie.nohttp;

public enum RequestMethod { POST }
