/*
 * Sends GET, form POST and multipart upload requests and turns each response into a callback for
 * the caller. Each entry point first checks connectivity, initialises the client, sets 30-second
 * read and write timeouts and hands the call to a HttpResponseHandler. The handler reads a status
 * from the response headers. On 200 it parses the body through ResponseParser with the request
 * code, then passes the parsed object to ResultCallback.onSuccess, or shows a dialog offering to
 * log in again or log out when the parser yields an Integer. Every failure path calls onError,
 * shows an error toast and dismisses the loading dialog.
 */
package com.js.family.platform.b.a.config;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.js.family.platform.LoginActivity;
import com.js.family.platform.MyApplication;
import com.js.family.platform.R;
import com.js.family.platform.net.Logger;
import com.js.family.platform.b.a.model.ServerInfo;
import com.js.family.platform.http.HttpClient;
import com.js.family.platform.http.ConnectionChecker;
import com.js.family.platform.http.builder.GetRequestBuilder;
import com.js.family.platform.http.builder.PostRequestBuilder;
import com.js.family.platform.http.callback.ResponseCallback;
import com.js.family.platform.http.request.RequestCall;
import com.js.family.platform.util.AppPrefs;
import com.js.family.platform.util.DialogUtils;
import com.js.family.platform.util.DialogUtils.NegativeListener;
import com.js.family.platform.util.DialogUtils.PositiveListener;
import com.js.family.platform.util.LoadingDialog;
import com.js.family.platform.util.NetworkUtils;
import com.js.family.platform.util.ToastUtils;

import network.Call;
import network.ResponseHeaders;

import java.io.File;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper {

	/**
	 * Receives the outcome of a request: onSuccess gets the object built by ResponseParser plus
	 * the header-derived ServerInfo, and onError gets no detail.
	 */
	public interface ResultCallback {
		public void onSuccess(Object result, ServerInfo responseInfo);

		public void onError();
	}

	/**
	 * Optional global hook that, when set, sees the raw body of every response the transport
	 * delivers, before any status handling. For get and upload the URL it receives is null,
	 * because those handlers are built without one.
	 */
	public static ResultListener responseListener;
	

	/**
	 * Negative button of the session dialog: clears the stored UUID, server UUID, key and token,
	 * then exits the whole application.
	 */
	static class LogoutListener implements NegativeListener {

		private Context context;

		public LogoutListener(Context context) {
			this.context = context;
		}

		@Override
		public void onNegative() {
			// 退出登录,将UUID置空
			AppPrefs.setUuid(context,null);
			AppPrefs.setServerUuid(context, null);
			AppPrefs.setServerKey(context, null);
			AppPrefs.setServerToken(context, null);
			MyApplication.getInstance().exitApp();
		}

	}

	/**
	 * Positive button of the session dialog: clears the same four stored values, then opens
	 * LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing login screen in
	 * the task are finished.
	 */
	static class RemoteLoginConfirm implements PositiveListener {

		private Context context;

		public RemoteLoginConfirm(Context context) {
			this.context = context;
		}

		@Override
		public void onPositive(DialogInterface dialog) {
			// 退出登录,将UUID置空
			AppPrefs.setUuid(context,null);
			AppPrefs.setServerUuid(context, null);
			AppPrefs.setServerKey(context, null);
			AppPrefs.setServerToken(context, null);
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}

	}

	/**
	 * Bridges the HTTP client's callback to ResultCallback; requestCode tells ResponseParser which
	 * result type to build, and requestUrl is only forwarded to responseListener.
	 */
	private static class HttpResponseHandler extends ResponseCallback {

		private int requestCode;
		private Context context;
		private ResultCallback callback;
		private String requestUrl;

		public HttpResponseHandler(int requestCode, Context context,
								   ResultCallback callback) {
			this.requestCode = requestCode;
			this.context = context;
			this.callback = callback;
		}

		public HttpResponseHandler(int requestCode, Context context,
								   ResultCallback callback, String requestUrl) {
			this.requestCode = requestCode;
			this.context = context;
			this.callback = callback;
			this.requestUrl = requestUrl;
		}

		/**
		 * Transport-level failure with no response, reported the same way as a non-200 status.
		 */
		@Override
		public void onFailure(Call call, Exception e) {
			callback.onError();
			ToastUtils.showError(context);
			LoadingDialog.dismiss();
		}

		@Override
		public void onSuccess(String content, ResponseHeaders headers) {
			Logger.logWithTag("HttpResponseData", content);
			if (responseListener != null)
				responseListener.onResult(requestUrl, content);
			// 解析返回头，获取server相关数据
			ServerInfo info = new ServerInfo(headers);
			switch (info.getServerStatus()) {
				case HttpsURLConnection.HTTP_OK:
					// 200
					// 解析返回数据
					Object data = ResponseParser.parse(content,
							requestCode, context);
					// 业务错误
					if (data instanceof Integer) {
						int result = (Integer) data;
						String title;
						String msg;
						String msgPositive = context.getString(R.string.btn_remote_login);
						String msgNegative = context.getString(R.string.btn_logout);
						// 1006 selects the remote-login wording; any other code, e.g. 1002, falls
						// to the re-login wording, with the same two buttons either way.
						if (result == 1006) {
							msg = context.getString(R.string.remote_login_message);
							title = context.getString(R.string.remote_login_title);
						} else {
							msg = context.getString(R.string.re_login_message);
							title = context.getString(R.string.re_login_title);
						}
						DialogUtils.showAlertDialog(context, title, msg,
								msgPositive, msgNegative, new LogoutListener(
										context), new RemoteLoginConfirm(context));
					}
					// 业务成功
					else {
						callback.onSuccess(data, info);
					}
					break;
				// 500, 403 and every other status take identical steps: onError, error toast,
				// dismiss loading.
				case HttpsURLConnection.HTTP_INTERNAL_ERROR:
					// 500
					callback.onError();
					ToastUtils.showError(context);
					LoadingDialog.dismiss();
					break;
				case HttpsURLConnection.HTTP_FORBIDDEN:
					// 403
					callback.onError();
					ToastUtils.showError(context);
					LoadingDialog.dismiss();
					break;
				default:
					callback.onError();
					ToastUtils.showError(context);
					LoadingDialog.dismiss();
					break;
			}
		}
	}

	private static String buildUrl(String url, Map<String, String> params) {
		StringBuilder requestStr = new StringBuilder();
		int index = 0;
		requestStr.append(url + "?");
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (index > 0) {
					requestStr.append("&");
				}
				index++;
				requestStr.append(entry.getKey()).append("=")
						.append(entry.getValue());
			}
		}
		return requestStr.toString();
	}

	/**
	 * Issues a GET to the URL as given, with no parameters added; a failed connectivity check or
	 * any exception thrown while building or executing the call is reported through onError, toast
	 * and dismiss instead of propagating.
	 */
	public static void get(final String url,  int requestCode,
						   Context context, final ResultCallback callback) {
		try {
			//request前判断当前配置是否有效
			if (!ConnectionChecker.canConnect(context)) {
				ToastUtils.showError(context);
				LoadingDialog.dismiss();
				callback.onError();
			} else {
				// Runs before every request so the client is set up with this context before a
				// builder is created.
				HttpClient.getInstance().init(context);
				GetRequestBuilder builder = HttpClient.get();
				builder.url(url);
				RequestCall request = builder.build();
				// Both timeouts are 30000 ms (30 s); post and upload use the same values.
				request.readTimeOut(30000);
				request.writeTimeOut(30000);
				request.execute(new HttpResponseHandler(requestCode, context,
						callback));
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError();
			ToastUtils.showError(context);
			LoadingDialog.dismiss();
		}
	}

	/**
	 * Sends params as a form body; requestUrl is a display string for the log and for
	 * responseListener, not the address requested.
	 */
	public static void post(final String url,
							final Map<String, String> params, 
							int requestCode, Context context,
							final ResultCallback callback) {
		String requestUrl = buildUrl(url, params);
		Logger.logWithTag("HttpRequestUrl", requestUrl);
		try {
			//request前判断当前配置是否有效
			if (!ConnectionChecker.canConnect(context)) {
				ToastUtils.showError(context);
				LoadingDialog.dismiss();
				callback.onError();
			} else {
				HttpClient.getInstance().init(context);
				PostRequestBuilder builder = HttpClient.post();
				builder.url(url);
				// A null map sends a POST with no form fields.
				if (params != null) {
					builder.params(params);
				}
				RequestCall request = builder.build();
				request.readTimeOut(30000);
				request.writeTimeOut(30000);
				request.execute(new HttpResponseHandler(requestCode, context,
						callback, requestUrl));
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError();
			ToastUtils.showError(context);
			LoadingDialog.dismiss();
		}
	}

	/**
	 * Multipart POST of params plus files; unlike get and post it checks
	 * NetworkUtils.isNetworkAvailable rather than ConnectionChecker, and responseListener gets a
	 * null URL.
	 */
	public static void upload(final String url,
							  final Map<String, String> params, Map<String, File> files,
							  int requestCode, Context context,
							  final ResultCallback callback) {
		try {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.showError(context);
				LoadingDialog.dismiss();
				callback.onError();
			} else {
				HttpClient.getInstance().init(context);
				PostRequestBuilder builder = HttpClient.post();
				if (params != null) {
					builder.params(params);
				}
				if (files != null) {
					// Each map key becomes the form field name and the file's own name is sent as
					// the filename; each file's length is logged at error level first.
					for (Map.Entry<String, File> file : files.entrySet()) {
						Log.e("fileLength", file.getValue().length() + "==fileSize");
						builder.addFile(file.getKey(), file.getValue().getName(),
								file.getValue());
					}
				}
				builder.url(url);
				RequestCall request = builder.build();
				request.readTimeOut(30000);
				request.writeTimeOut(30000);
				request.execute(new HttpResponseHandler(requestCode, context,
						callback));
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError();
			ToastUtils.showError(context);
			LoadingDialog.dismiss();
		}
	}
}
