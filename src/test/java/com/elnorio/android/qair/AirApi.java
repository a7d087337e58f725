package com.elnorio.android.qair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import airapi.AirServer;

/**
 * Test helper: the air API stand-in on a free port as the app's proxy, its data, and waiting for
 * the pages to load.
 */
public class AirApi {

	/**
	 * Starts the stand-in on the data folder and points the app's HTTP at it. Frames wait for the
	 * clock, so the pages' endless animations do not keep the looper busy.
	 */
	public static HttpServer serve(Path data) throws IOException {
		ShadowChoreographer.setPaused(true);
		// Port 0 lets the system pick a free port.
		HttpServer server = AirServer.start(0, data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/** Writes a city's answer in the shape DataParser reads. */
	public static void city(Path data, String code, String city, int high, int low, int temp,
			int type, int aqi, String level, String info, int aqi1, int aqi2) throws IOException {
		// The source is the city name plus "站", such as "厦门站", so each page's source shows which
		// city it came from.
		String json = String.format("{\"city\":\"%s\",\"high\":%d,\"low\":%d,\"temp\":%d,"
				+ "\"airQuality\":{\"type\":%d,\"aqi\":%d,\"level\":\"%s\",\"info\":\"%s\","
				+ "\"aqi1\":%d,\"aqi2\":%d,\"source\":\"%s站\"}}",
				city, high, low, temp, type, aqi, level, info, aqi1, aqi2, city);
		// Each city is served from a file named after its code.
		Files.write(data.resolve(code + ".json"), json.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper, and the clock with it, until the condition holds or 20 s pass. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			// idleFor moves the paused clock 20 ms and runs the tasks that are due. The sleep
			// gives background fetch threads real time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
				// On timeout this returns false instead of throwing, so the caller decides whether
				// that fails the test.
				return condition.getAsBoolean();
			}
			Thread.sleep(20);
		}
	}

	/** Waits until every page in page_container shows its body, and returns the pages. */
	public static List<View> loadedPages(Activity activity) throws InterruptedException {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.page_container);
		// The result is ignored; on timeout the pages come back as they stand. An empty container
		// counts as loaded at once.
		until(() -> {
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i).findViewById(R.id.body).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < container.getChildCount(); i++) {
			pages.add(container.getChildAt(i));
		}
		return pages;
	}

	/** The drawable resource a view was given. */
	public static int drawn(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
