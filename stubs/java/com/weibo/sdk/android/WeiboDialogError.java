/*
 * Stand-in for the Weibo SDK's sign-in dialog error (a sign-in service that is not rebuilt here).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
