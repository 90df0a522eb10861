/*
 * Sends one request over HttpURLConnection and hands the result back on the main thread. execute
 * submits a task to HttpClient's executor. perform writes the body, as a URL-encoded form or
 * multipart, then reads the reply and its headers. deliver posts the matching callback through the
 * main Handler. Replies with status 400 or above still go to onSuccess.
 */
package com.js.family.platform.http.request;

import com.js.family.platform.http.HttpClient;
import com.js.family.platform.http.builder.PostRequestBuilder.FilePart;
import com.js.family.platform.http.callback.ResponseCallback;

import network.Call;
import network.ResponseHeaders;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One built request. execute() runs it on a worker thread and calls exactly one of the callback's
 * onFailure (I/O error) or onSuccess (any HTTP response, body and status) on the main thread.
 */
public class RequestCall {

	private final String method;
	private final String url;
	private final Map<String, String> params;
	private final List<FilePart> files;
	/**
	 * Both timeouts are in milliseconds and are cast to int in perform. writeTimeOut serves as the
	 * connect timeout.
	 */
	private long readTimeOut = 10000;
	private long writeTimeOut = 10000;

	public RequestCall(String method, String url, Map<String, String> params, List<FilePart> files) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.files = files;
	}

	public RequestCall readTimeOut(long ms) {
		readTimeOut = ms;
		return this;
	}

	public RequestCall writeTimeOut(long ms) {
		writeTimeOut = ms;
		return this;
	}

	public void execute(final ResponseCallback callback) {
		final Call call = new Call();
		HttpClient.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A one-element array lets perform return the headers alongside the body to
					// this final-capturing anonymous class.
					final ResponseHeaders[] headers = new ResponseHeaders[1];
					final String body = perform(headers);
					deliver(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(body, headers[0]);
						}
					});
				} catch (final Exception e) {
					// Any exception from perform ends here, including a bad URL, an unreadable
					// file or a timeout, and no partial body is delivered.
					deliver(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(call, e);
						}
					});
				}
			}
		});
	}

	private void deliver(Runnable r) {
		HttpClient.getInstance().getMainHandler().post(r);
	}

	private String perform(ResponseHeaders[] headers) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout((int) writeTimeOut);
			conn.setReadTimeout((int) readTimeOut);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				byte[] data;
				if (files != null && !files.isEmpty()) {
					// The boundary is four dashes plus the 32 hex digits of a random UUID, which
					// makes it unlikely to appear inside the file bytes.
					String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					data = multipart(boundary);
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					data = form().getBytes("UTF-8");
				}
				// The whole body is built in memory first so its exact length is known.
				// Fixed-length streaming then sends Content-Length instead of chunked encoding.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			// For codes of 400 or more getInputStream would throw, so the error stream is read
			// instead. It may be null, which gives an empty body.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = in == null ? "" : new String(readAll(in), "UTF-8");
			headers[0] = new ResponseHeaders(code, conn.getHeaderFields());
			return body;
		} finally {
			// Runs even when writing or reading fails, so the connection is released before the
			// exception reaches execute.
			conn.disconnect();
		}
	}

	private String form() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: params {a: "x y", b: null} give a=x+y&b=, because URLEncoder turns a
				// space into + and a null value is sent as empty.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private byte[] multipart(String boundary) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue())
						+ "\r\n").getBytes("UTF-8"));
			}
		}
		for (FilePart f : files) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.name
					+ "\"; filename=\"" + f.fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(f.file);
			out.write(readAll(in));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads in 8 KB chunks until read returns -1. The finally block closes the stream even
			// when reading throws.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
