/*
 * Stand-in for the Weibo SDK's client sign-in (a sign-in service that is not rebuilt here). There
 * is no Weibo client: authorize signs in as Weibo.authorize does.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private Activity activity;
	private Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		weibo.authorize(activity, listener);
	}

	/**
	 * This does nothing here. The SDK finishes client sign-in here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
