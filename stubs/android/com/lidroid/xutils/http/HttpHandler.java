/*
 * Stand-in for xUtils 2's HttpHandler (see HttpUtils): runs one download; cancel() stops it and
 * no further callback is made.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs as a Runnable on HttpUtils' thread pool and posts progress after every 8 KB read; callbacks
 * queued before cancel() are dropped when they reach the main thread. Unlike xUtils, success hands
 * over an empty ResponseInfo rather than one whose result is the downloaded File.
 */
public class HttpHandler<T> implements Runnable {

    private final String url;
    private final File target;
    private final boolean autoResume;
    private final RequestCallBack<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callback) {
        this.url = url;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    private void post(Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) r.run();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        HttpURLConnection conn = null;
        // one download of a file at a time: a resumed one waits until the paused one has stopped
        synchronized (target.getAbsolutePath().intern()) {
            try {
                long have = autoResume && target.exists() ? target.length() : 0;
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
                int code = conn.getResponseCode();
                if (code == 416 && have > 0) { // the file is already complete
                    succeed();
                    return;
                }
                if (code != 200 && code != 206) {
                    fail(new HttpException(code, conn.getResponseMessage()));
                    return;
                }
                boolean append = code == 206;
                long done = append ? have : 0;
                long length = conn.getContentLengthLong();
                final long total = length < 0 ? -1 : done + length;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(target, append);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        final long current = done;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(total, current, false);
                            }
                        });
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!cancelled) succeed();
            } catch (final Exception e) {
                fail(new HttpException(e));
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    }

    private void succeed() {
        final ResponseInfo<T> info = new ResponseInfo<T>();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(info);
            }
        });
    }

    private void fail(final HttpException e) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e, e.getMessage());
            }
        });
    }
}
