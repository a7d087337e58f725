/*
 * Stand-in for the Weibo SDK's statuses API (a posting service that is not rebuilt here): upload
 * posts nothing, it checks the token and the picture and answers through the listener.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		if (accessToken == null || !accessToken.isSessionValid()) {
			listener.onError(new WeiboException("access token is not valid"));
		} else if (file == null || !new File(file).isFile()) {
			listener.onIOException(new FileNotFoundException(file));
		} else {
			listener.onComplete(content);
		}
	}
}
