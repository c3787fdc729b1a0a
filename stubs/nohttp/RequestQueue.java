// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp.rest.RequestQueue): sends requests over HttpURLConnection on
// worker threads and calls the listener on the main thread: onStart, then onSucceed or onFailed, then onFinish.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {
    // last good body per url + request body, for CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor;
    private volatile boolean stopped;

    public RequestQueue(int threads) {
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread t = new Thread(r, "NoHttp");
            t.setDaemon(true);
            return t;
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (stopped) return;
        executor.execute(() -> {
            if (stopped) return;
            deliver(() -> listener.onStart(what));
            String body;
            try {
                body = fetch(request);
                // The cache here is a static in-memory map, so every queue shares it and it is
                // gone when the process ends, whereas NoHttp keeps its cache on disk.
                if (request.cacheMode != null) CACHE.put(request.cacheKey(), body);
            } catch (IOException e) {
                body = request.cacheMode != null ? CACHE.get(request.cacheKey()) : null;
            }
            final boolean ok = body != null;
            // A failed request yields a Response whose get() is null and which carries no
            // exception or response code, unlike NoHttp's Response, which reports both.
            final Response<T> response = new Response<>(ok ? request.parse(body) : null);
            deliver(() -> {
                if (ok) listener.onSucceed(what, response);
                else listener.onFailed(what, response);
                listener.onFinish(what);
            });
        });
    }

    /** Drops the requests still waiting and delivers nothing more. */
    public void stop() {
        stopped = true;
        executor.shutdownNow();
    }

    private void deliver(Runnable r) {
        main.post(() -> {
            if (!stopped) r.run();
        });
    }

    private static String fetch(Request<?> request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod(request.method.name());
            for (Map.Entry<String, String> h : request.headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            if (request.body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", request.contentType + "; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }
}
