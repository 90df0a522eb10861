/*
 * A lazily created singleton shares one cached thread pool and one main-looper Handler.
 * RequestCall submits its work to the pool and posts results through the Handler. init may run any
 * number of times; each call only fills what is still null.
 */
package com.js.family.platform.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.js.family.platform.http.builder.GetRequestBuilder;
import com.js.family.platform.http.builder.PostRequestBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client: runs requests on worker threads and delivers their callbacks on the main
 * thread.
 */
public class HttpClient {

	private static HttpClient instance;

	private Context context;
	private ExecutorService executor;
	private Handler mainHandler;

	private HttpClient() {
	}

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/** Called before every request; sets up once. */
	public synchronized void init(Context context) {
		// The application context is kept instead of the given one, so the singleton holds no
		// Activity. A null argument, as passed by getExecutor, leaves the field unchanged.
		if (this.context == null && context != null) {
			this.context = context.getApplicationContext();
		}
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
	}

	public static GetRequestBuilder get() {
		return new GetRequestBuilder();
	}

	public static PostRequestBuilder post() {
		return new PostRequestBuilder();
	}

	public ExecutorService getExecutor() {
		init(null);
		return executor;
	}

	public Handler getMainHandler() {
		init(null);
		return mainHandler;
	}
}
