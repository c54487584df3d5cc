/*
 * Provides two static helpers with no shared state: a connectivity check and a blocking form POST
 * that reads the whole answer into one string. getPostResponce never throws; it returns "" when
 * anything fails, so an empty string is the only sign of failure.
 */
package com.aldarix.digigames.qandai.utills;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MyHTTPConnector {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isOnline(Context con) {
		NetworkInfo info = ((ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs the names and values, paired by position, form-encoded, and returns the body of the
	 * answer, or "" on any failure. The system property qandai.server (such as
	 * http://127.0.0.1:8080) replaces the scheme, host and port of url.
	 */
	public static String getPostResponce(String url, String[] names, String[] values) {
		try {
			String server = System.getProperty("qandai.server");
			if (server != null) {
				url = server + new URL(url).getFile();
			}
			StringBuilder form = new StringBuilder();
			// Names and values are paired by index. Names [a, b] with values [1, x y] give
			// a=1&b=x+y. A values array shorter than names throws, which ends in "".
			for (int i = 0; i < names.length; i++) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(names[i], "UTF-8"))
						.append('=').append(URLEncoder.encode(values[i], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws on an HTTP error status, so such answers also end in the catch
			// and return "".
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Collects the body in 4096-byte chunks until the stream reports its end.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

}
