/*
 * Stand-in for the Weibo SDK's Weibo entry point (a sign-in service that is not rebuilt here).
 * There is no sign-in page: authorize hands the listener a new token at once.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	private static Weibo instance;

	/**
	 * Here appKey and redirectUrl are ignored. The SDK keeps them for sign-in.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", Long.toHexString(System.nanoTime()));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
