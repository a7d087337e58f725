/*
 * Drives the weather screen under Robolectric against a local HTTP server that answers from the
 * folder stubs/server/airapi/data, checking the city pages and their dots, a swipe, the FAQ drawer
 * and the FAQ screen. Before each test, start brings up a fresh server and activity and reads the
 * loaded pages; after each test, stop shuts the server down. currentDot reads which dot is
 * current, and the swipe and start tests check it.
 */
package com.elnorio.android.qair;

import static com.elnorio.android.qair.AirApi.drawn;
import static com.elnorio.android.qair.AirApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import com.elnorio.android.qair.view.FaqView;
import com.elnorio.android.qair.view.WeatherView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewTest {
	private HttpServer server;
	private WeatherView activity;
	private List<View> pages;

	@Before
	public void start() throws Exception {
		// The server starts before the activity is built, so it is already listening when the
		// activity is set up.
		server = AirApi.serve(Paths.get("stubs/server/airapi/data"));
		activity = Robolectric.buildActivity(WeatherView.class).setup().get();
		pages = AirApi.loadedPages(activity);
	}

	@After
	public void stop() {
		// A delay of 0 stops the server at once, without waiting for open exchanges to finish.
		server.stop(0);
	}

	/**
	 * Returns the index of the first dot whose drawable is point_current, or -1 if no dot is; with
	 * two pages, 1 means the second page is current.
	 */
	private int currentDot() {
		ViewGroup roller = (ViewGroup) activity.findViewById(R.id.page_controller);
		for (int i = 0; i < roller.getChildCount(); i++) {
			if (drawn(((ImageView) roller.getChildAt(i)).getDrawable()) == R.drawable.point_current) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void startShowsOnePageASavedCityWithDots() {
		assertEquals(2, pages.size());
		assertEquals("北京", text(pages.get(0), R.id.city_name));
		assertEquals("厦门", text(pages.get(1), R.id.city_name));
		// One dot per city page.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.page_controller)).getChildCount());
		assertEquals(0, currentDot());

		// The ad bar must be GONE, not just INVISIBLE, once its close button is clicked.
		activity.findViewById(R.id.ad_close).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ad_bar).getVisibility());
	}

	@Test
	public void swipeMovesToTheSecondPageAndTheDotsFollow() throws Exception {
		View container = activity.findViewById(R.id.page_container);
		long t = SystemClock.uptimeMillis();
		// x falls by 80 on each event, 15 ms apart: a 240-pixel drag to the left over 45 ms. The
		// first event is DOWN, the last is UP, and the middle two are MOVE, all at y 300.
		float[] xs = {280, 200, 120, 40};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			container.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, action, xs[i], 300, 0));
		}
		// The dot moves as soon as the finger lifts, before the scroll has finished.
		assertEquals(1, currentDot());
		// Each frame draws the screen, and drawing moves the scroll on.
		View screen = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		assertTrue(AirApi.until(() -> {
			screen.draw(canvas);
			// Done once the container has scrolled one full width, which puts the second page in
			// view; until reports whether that happened.
			return container.getScrollX() == container.getWidth();
		}));
	}

	@Test
	public void faqDrawerCyclesItsFourPagesAndCloses() {
		pages.get(0).findViewById(R.id.faq_btn).performClick();
		SlidingDrawer slider = (SlidingDrawer) activity.findViewById(R.id.slider);
		View mark = activity.findViewById(R.id.faq_mark);
		assertTrue(slider.isOpened());
		assertEquals(View.VISIBLE, mark.getVisibility());

		WebView web = (WebView) activity.findViewById(R.id.faq_container);
		assertEquals("file:///android_asset/Web/calculate.html", shadowOf(web).getLastLoadedUrl());
		View next = activity.findViewById(R.id.next_btn);
		// Four pages in order: calculate, different, two further clicks reach pm25, and one more
		// wraps back to calculate. pre_btn then wraps back to pm25.
		next.performClick();
		assertEquals("file:///android_asset/Web/different.html", shadowOf(web).getLastLoadedUrl());
		next.performClick();
		next.performClick();
		assertEquals("file:///android_asset/Web/pm25.html", shadowOf(web).getLastLoadedUrl());
		next.performClick();
		assertEquals("file:///android_asset/Web/calculate.html", shadowOf(web).getLastLoadedUrl());
		activity.findViewById(R.id.pre_btn).performClick();
		assertEquals("file:///android_asset/Web/pm25.html", shadowOf(web).getLastLoadedUrl());

		activity.findViewById(R.id.faq_close).performClick();
		assertFalse(slider.isOpened());
		assertEquals(View.GONE, mark.getVisibility());
	}

	@Test
	public void faqViewHasFourPagesAndFourDots() {
		FaqView faq = Robolectric.buildActivity(FaqView.class).setup().get();
		// Four FAQ pages, each with its own dot.
		assertEquals(4, ((ViewGroup) faq.findViewById(R.id.page_container)).getChildCount());
		assertEquals(4, ((ViewGroup) faq.findViewById(R.id.page_controller)).getChildCount());
	}
}
