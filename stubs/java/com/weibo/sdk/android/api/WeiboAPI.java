/*
 * Stand-in for the Weibo SDK's API base (a posting service that is not rebuilt here): holds the
 * token that calls are made with.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;

public abstract class WeiboAPI {
	protected Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
