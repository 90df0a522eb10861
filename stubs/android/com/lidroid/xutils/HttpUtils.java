/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry here serves: only the
 * members the app calls, with real behaviour. download() fetches the URL over HTTP on a worker
 * thread into the target file, resuming a partial file with a Range header when autoResume is set,
 * and reports start, progress, success and failure on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
        return this;
    }

    /** autoRename (take the name from the server's reply) is not supported: the target is kept. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callback);
        executor.execute(handler);
        return handler;
    }
}
