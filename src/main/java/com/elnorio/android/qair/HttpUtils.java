/*
 * Fetches a URL with a GET and returns the body as UTF-8 text. The constructor only keeps the URL,
 * and each doGet call opens and closes its own connection.
 */
package com.elnorio.android.qair;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */
public class HttpUtils {
	
	private String url;
	
	public HttpUtils(String url, Activity activity) {
		this.url = url;
	}
	
	/**
	 * GET请求
	 * @return UTF-8 响应文本
	 * @throws IOException 网络错误或非2xx状态
	 */
	public String doGet() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both limits are 10 s, so a silent server ends the call with a
			// SocketTimeoutException, which is an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int status = conn.getResponseCode();
			// Integer division keeps the hundreds digit: 200 or 204 give 2 and pass, while 304 or
			// 404 give 3 or 4 and throw.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding once, after all reads, keeps a multi-byte character whole even when it is
			// split across two 4096-byte chunks.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
