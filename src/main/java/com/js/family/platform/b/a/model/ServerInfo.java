package com.js.family.platform.b.a.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import network.ResponseHeaders;

/**
 * What a reply says about the server: its HTTP status and its time (yyyy-MM-dd HH:mm:ss, from the
 * Date header; the device's time when there is none).
 */
public class ServerInfo {

	private int serverStatus;
	private String serverTime;

	public ServerInfo(ResponseHeaders headers) {
		Date date = null;
		if (headers != null) {
			serverStatus = headers.code();
			String dateHeader = headers.get("Date");
			if (dateHeader != null) {
				try {
					SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
					http.setTimeZone(TimeZone.getTimeZone("GMT"));
					date = http.parse(dateHeader);
				} catch (Exception e) {
					date = null;
				}
			}
		}
		if (date == null) {
			date = new Date();
		}
		serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
	}

	public int getServerStatus() {
		return serverStatus;
	}

	public String getServerTime() {
		return serverTime;
	}
}
