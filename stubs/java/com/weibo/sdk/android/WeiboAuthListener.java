/*
 * Stand-in for the Weibo SDK's sign-in listener (a sign-in service that is not rebuilt here).
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
