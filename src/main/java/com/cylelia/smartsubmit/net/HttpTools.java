/*
 * Sends form-encoded POST requests with Apache HttpClient and reports whether the device has a
 * usable network. postRequest turns the map into a UTF-8 form body, builds a query-string copy of
 * the URL only for logging, runs the request and passes the response body to streamToString. It
 * maps connection-level failures to the short codes "1" and "2" or to null. It builds a new client
 * on every call and shuts it down afterwards.
 */
package com.cylelia.smartsubmit.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpTools {
	/* connection and data transmission timeouts: 1 minute */

	private static final int SO_TIMEOUT = 60000;
	/**
	 * Used as the connect timeout; SO_TIMEOUT limits each wait for data once connected.
	 */
	private static final int REQUEST_TIMEOUT = 60000;

	/**
	 * Returns the response body, "1" on socket timeout, "2" on connection
	 * failure, or null on any other error. The params map is cleared afterwards.
	 */
	public static String postRequest(String url,
			HashMap<String, String> paramsMap, Handler myHandler) {
		BasicHttpParams httpParameters = new BasicHttpParams();

		// 设置连接超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
		// 设置 Socket 超时
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);

		// The client lives for this call only; the finally block shuts down its connection manager
		// on both the success and the failure paths.
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		ArrayList<BasicNameValuePair> assistantList = new ArrayList<BasicNameValuePair>();
		// Used only in the log line, and values are not URL-encoded here, e.g. {a=1, b=x} logs as
		// "url?a=1&b=x", in HashMap iteration order.
		StringBuffer urlSb = new StringBuffer(url);
		boolean isContint = false;
		if (paramsMap != null) {
			for (String key : paramsMap.keySet()) {
				// An entry with a null key or a null value is left out of both the form body and
				// the logged URL.
				if (key != null && paramsMap.get(key) != null) {
					assistantList.add(new BasicNameValuePair(key, paramsMap
							.get(key)));
					if (!isContint) {
						isContint = true;
						urlSb.append("?" + key + "=" + paramsMap.get(key));
					} else {
						urlSb.append("&" + key + "=" + paramsMap.get(key));
					}
				}
			}
		}
		try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
					assistantList, "utf-8");
			httppost.setEntity(p_entity);
			HttpResponse response = client.execute(httppost);
			HttpEntity entity = response.getEntity();
			
			// The body text is returned whatever the HTTP status code is.
			String responseStr = streamToString(entity.getContent());
			Log.d("HttpTools", "post url:" + urlSb.toString());
			Log.d("HttpTools", "post result:" + responseStr);
			return responseStr;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return "1";
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			return "2";
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return "2";
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears the caller's map, so a retry with the same map sends no parameters unless the
			// map is refilled.
			if (paramsMap != null) {
				paramsMap.clear();
			}
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Reads line by line and appends "\n" after each line, so "ok" becomes "ok\n" and CRLF endings
	 * become LF. The reader has no charset, so the platform default is used; an IOException
	 * partway through returns the text read so far.
	 */
	private static String streamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				16384);
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 判断网络连接状况
	 * */
	public static boolean isNetworkActive(Context inContext) {

		boolean network_flag = false;

		ConnectivityManager m = (ConnectivityManager) inContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (m != null) {

			NetworkInfo n = m.getActiveNetworkInfo();

			// True only when an active network exists and is both connected and available; a null
			// manager or null info gives false.
			if (n != null && n.isConnected() && n.isAvailable()) {
				network_flag = true;
			}

		}
		return network_flag;
	}

}
