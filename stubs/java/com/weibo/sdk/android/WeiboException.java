/*
 * Stand-in for the Weibo SDK's error (a sign-in and posting service that is not rebuilt here).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
