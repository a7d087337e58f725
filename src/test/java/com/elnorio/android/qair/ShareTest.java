/*
 * Robolectric tests of sharing a page's screenshot. With a stored access token, the share button
 * opens ShareView directly, and sending succeeds and closes it. Without a token, a dialog appears,
 * and its neutral button leads on to ShareView. The last test builds ShareView from its own
 * intents to check an expired token, a missing picture file and an absent token. Each of these
 * toasts an error, keeps the send button enabled and, where checked, leaves the screen open.
 */
package com.elnorio.android.qair;

import static com.elnorio.android.qair.AirApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.elnorio.android.qair.view.PageViewItem;
import com.elnorio.android.qair.view.ShareView;
import com.elnorio.android.qair.view.WeatherView;
import com.sun.net.httpserver.HttpServer;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private HttpServer server;
	private WeatherView main;
	private List<View> pages;

	@Before
	public void start() throws Exception {
		server = AirApi.serve(Paths.get("stubs/server/airapi/data"));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private ShareView shareFrom(WeatherView main) {
		// Takes the intent that the main screen started for a result, checks its target and builds
		// ShareView from that same intent.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ShareView.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ShareView.class, intent).setup().get();
	}

	private void startMain() throws Exception {
		main = Robolectric.buildActivity(WeatherView.class).setup().get();
		pages = AirApi.loadedPages(main);
	}

	@Test
	public void signedInShareSendsAndCloses() throws Exception {
		// Stored before the main screen starts, with a positive expiry, so the share button opens
		// ShareView directly.
		AccessTokenKeeper.keepAccessToken(RuntimeEnvironment.getApplication(), new Oauth2AccessToken("token", "3600"));
		startMain();
		// Page 1 is 厦门. The text suffix follows the page's air level: 优 gives message1 here, and
		// 北京's 轻度污染 gives message3 below.
		pages.get(1).findViewById(R.id.share_btn).performClick();
		ShareView share = shareFrom(main);
		assertEquals("厦门" + share.getString(R.string.message1), text(share.getWindow().getDecorView(), R.id.share_txt));

		share.findViewById(R.id.btn_send).performClick();
		assertEquals(share.getString(R.string.send_sucess), ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void withoutATokenTheDialogSignsInOnTheWeb() throws Exception {
		startMain();
		pages.get(0).findViewById(R.id.share_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog may close after the click returns, so the test waits for it.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(AirApi.until(() -> !dialog.isShowing()));

		ShareView share = shareFrom(main);
		assertEquals("北京" + share.getString(R.string.message3), text(share.getWindow().getDecorView(), R.id.share_txt));
	}

	@Test
	public void failedUploadShowsItsErrorAndAnEmptyTokenAsksToLogIn() {
		// ShareView is built without the main screen here, so a small screenshot is put in
		// Singleton first.
		Singleton.instance.setScreenShot(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// A negative expiry makes this token already expired.
		PageViewItem.accessToken = new Oauth2AccessToken("expired", "-60");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareView.class)
				.putExtra(Constant.BUNDLE_AQI, 2).putExtra(Constant.BUNDLE_CITY, "厦门");
		ShareView share = Robolectric.buildActivity(ShareView.class,
				new Intent(intent).putExtra("com.weibo.android.accesstoken", "expired")).setup().get();
		View send = share.findViewById(R.id.btn_send);
		send.performClick();
		// The error text from the upload is set inside send_failed, and the button is enabled
		// again for a retry.
		assertEquals(share.getString(R.string.send_failed, "access token is not valid"),
				ShadowToast.getTextOfLatestToast());
		assertTrue(send.isEnabled());
		assertFalse(share.isFinishing());

		PageViewItem.accessToken = new Oauth2AccessToken("token", "3600");
		share = Robolectric.buildActivity(ShareView.class,
				new Intent(intent).putExtra("com.weibo.android.accesstoken", "token")).setup().get();
		// The path where ScreenShot.savePic writes. The earlier send must have created the file,
		// and deleting it makes this upload find no picture.
		File picture = new File(Constant.FILE_PATH, "screenshot.png");
		assertTrue(picture.delete());
		send = share.findViewById(R.id.btn_send);
		send.performClick();
		// The failure toast names the missing file's path, and no dialog is left showing.
		assertEquals(share.getString(R.string.send_failed, picture.getPath()), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(send.isEnabled());
		assertFalse(share.isFinishing());

		// With no token extra, the screen asks the user to log in instead of uploading.
		share = Robolectric.buildActivity(ShareView.class, intent).setup().get();
		send = share.findViewById(R.id.btn_send);
		send.performClick();
		assertEquals(share.getString(R.string.weibosdk_please_login), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(send.isEnabled());
	}
}
