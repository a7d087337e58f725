/*
 * Robolectric tests of the weather pages. Most tests write or pick city JSON, start the local air
 * API server through AirApi.serve, launch WeatherView and check each page's texts, digit images,
 * bars and backgrounds. One test checks that the animated widgets stop when their page leaves the
 * window and start again when it returns. Another checks that DataParser keeps cities apart when
 * it parses on several threads. Any server that was started is stopped after its test.
 */
package com.elnorio.android.qair;

import static com.elnorio.android.qair.AirApi.drawn;
import static com.elnorio.android.qair.AirApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnorio.android.qair.model.QualityModel;
import com.elnorio.android.qair.view.WeatherView;
import com.elnorio.android.qair.widgets.CloudWidget;
import com.elnorio.android.qair.widgets.FanWidget;
import com.elnorio.android.qair.widgets.LoadWidget;
import com.elnorio.android.qair.widgets.MushWidget;
import com.elnorio.android.qair.widgets.SCloudWidget;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class PageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Set only by pages(); tests that never call it leave it null, which stop() checks.
	 */
	private HttpServer server;

	@After
	public void stop() {
		if (server != null) {
			// A delay of 0 stops the server at once, so the next test binds a fresh port.
			server.stop(0);
		}
	}

	/** Starts WeatherView on the data and returns its pages by the city each shows. */
	private Map<String, View> pages(Path data) throws Exception {
		server = AirApi.serve(data);
		WeatherView activity = Robolectric.buildActivity(WeatherView.class).setup().get();
		List<View> pages = AirApi.loadedPages(activity);
		Map<String, View> byCity = new HashMap<String, View>();
		for (View page : pages) {
			byCity.put(text(page, R.id.city_name), page);
		}
		// Two pages with the same city name would share one key, and equal sizes rule that out.
		assertEquals(pages.size(), byCity.size());
		return byCity;
	}

	private static int image(View page, int id) {
		return drawn(((ImageView) page.findViewById(id)).getDrawable());
	}

	@Test
	public void pagesShowBothDataShapes() throws Exception {
		// The checked-in data files, also used by SettingsTest and ShareTest.
		Map<String, View> pages = pages(Paths.get("stubs/server/airapi/data"));

		View xiamen = pages.get("厦门");
		assertEquals("20℃ ~ 27℃", text(xiamen, R.id.temperature));
		assertEquals("优", text(xiamen, R.id.air_quality));
		assertEquals("数据来源：厦门市环境监测站", text(xiamen, R.id.from));
		// Of these two cities only 北京 has a value below zero, and only 北京 shows sign.
		assertEquals(View.GONE, xiamen.findViewById(R.id.sign).getVisibility());
		assertEquals(R.drawable.t_2, image(xiamen, R.id.h_t));
		assertEquals(R.drawable.t_5, image(xiamen, R.id.l_t));
		assertEquals(2, ((ViewGroup) xiamen.findViewById(R.id.level_value)).getChildCount());

		View beijing = pages.get("北京");
		assertEquals("-2℃ ~ 8℃", text(beijing, R.id.temperature));
		assertEquals("轻度污染", text(beijing, R.id.air_quality));
		assertEquals(View.VISIBLE, beijing.findViewById(R.id.sign).getVisibility());
		// 北京's reading draws as a single digit in l_t, with h_t hidden.
		assertEquals(View.GONE, beijing.findViewById(R.id.h_t).getVisibility());
		assertEquals(R.drawable.t_1, image(beijing, R.id.l_t));
		ViewGroup level = (ViewGroup) beijing.findViewById(R.id.level_value);
		assertEquals(2, level.getChildCount());
		assertEquals(R.drawable.q_3, drawn(((ImageView) level.getChildAt(0)).getDrawable()));
		assertEquals(R.drawable.t_1, drawn(((ImageView) level.getChildAt(1)).getDrawable()));
		assertEquals(R.drawable.bar_5_3, image(beijing, R.id.level_bar));
		assertEquals(3, ((ViewGroup) beijing.findViewById(R.id.pm_value)).getChildCount());
	}

	@Test
	public void aqiLevelPicksRabbitAndBackgroundAndAFailedFetchShowsTheDefault() throws Exception {
		Path data = folder.getRoot().toPath();
		// Only the last argument, aqi2, differs: 100, 150, 300 and 301. The table below expects a
		// different rabbit and background for each, so 300 and 301 fall on either side of a level
		// boundary.
		AirApi.city(data, "101010100", "北京", 10, 0, 5, 0, 0, "", "", 40, 100);
		AirApi.city(data, "101230201", "厦门", 10, 0, 5, 0, 0, "", "", 40, 150);
		AirApi.city(data, "101020100", "上海", 10, 0, 5, 0, 0, "", "", 40, 300);
		AirApi.city(data, "101030100", "天津", 10, 0, 5, 0, 0, "", "", 40, 301);
		// The database already holds 北京 and 厦门, as SettingsTest shows. Three more codes are added,
		// and no file is written for 101040100, so its page is the fallback.
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		db.insertCity("101020100");
		db.insertCity("101030100");
		db.insertCity("101040100");
		Map<String, View> pages = pages(data);

		int[][] levels = {
				{R.drawable.rabbit_happy, R.drawable.air_green},
				{R.drawable.rabbit_normal, R.drawable.air_normal},
				{R.drawable.rabbit_dust, R.drawable.air_gray},
				{R.drawable.rabbit_unhappy, R.drawable.air_terror}};
		String[] cities = {"北京", "厦门", "上海", "天津"};
		for (int i = 0; i < cities.length; i++) {
			View page = pages.get(cities[i]);
			assertEquals(cities[i], levels[i][0], image(page, R.id.rabbit));
			assertEquals(cities[i], levels[i][1], drawn(page.findViewById(R.id.page).getBackground()));
			// mark is hidden for the first two levels and shown for 300 and 301.
			assertEquals(cities[i], i < 2 ? View.GONE : View.VISIBLE, page.findViewById(R.id.mark).getVisibility());
		}

		// The page whose data could not be fetched shows this title in place of a city name, with
		// default values.
		View fallback = pages.get("无法获取城市信息");
		assertEquals("数据来源：异常数据", text(fallback, R.id.from));
		assertEquals("良", text(fallback, R.id.air_quality));
	}

	@Test
	public void readingsPastTheBarsAndThreeDigitTemperaturesShow() throws Exception {
		Path data = folder.getRoot().toPath();
		// 北京 is far below zero. 厦门 has 38℃ and readings of 600 and 520, past the top of the bars.
		AirApi.city(data, "101010100", "北京", -15, -25, -20, 0, 0, "", "", 40, 80);
		AirApi.city(data, "101230201", "厦门", 39, 38, 38, 0, 0, "", "", 600, 520);
		// false selects Fahrenheit, the value SettingsTest stores when the unit box is cleared.
		// commit writes it before WeatherView starts.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constant.UNIT_PREFS, Context.MODE_PRIVATE)
				.edit().putBoolean(Constant.TEMP_UNIT, false).commit();
		Map<String, View> pages = pages(data);

		assertEquals(R.drawable.bar_6_1, image(pages.get("北京"), R.id.temperature_img));
		View xiamen = pages.get("厦门");
		ViewGroup digits = (ViewGroup) xiamen.findViewById(R.id.h_t).getParent();
		// 38℃ is 38*9/5+32 = 100.4, shown as 100°F. That needs three digits: the extra leading
		// view shows 1, and h_t and l_t both show 0.
		assertEquals(R.drawable.t_1, drawn(((ImageView) digits.getChildAt(1)).getDrawable()));
		assertEquals(R.drawable.t_0, image(xiamen, R.id.h_t));
		assertEquals(R.drawable.t_0, image(xiamen, R.id.l_t));
		assertEquals(R.drawable.bar_6_6, image(xiamen, R.id.temperature_img));
		// Readings past the top level show 未知, and the bars stop at their last images, bar_6_6 and
		// bar_10_10.
		assertEquals("未知", text(xiamen, R.id.air_quality));
		assertEquals(R.drawable.bar_6_6, image(xiamen, R.id.level_bar));
		assertEquals(R.drawable.bar_10_10, image(xiamen, R.id.grid_bar));
	}

	@Test
	public void widgetsStopWhenDetachedAndStartAgainWhenAttached() {
		// Paused frames advance only with the looper clock, so each idleFor decides how far the
		// animations run.
		ShadowChoreographer.setPaused(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		FrameLayout page = new FrameLayout(activity);
		activity.setContentView(root);
		ImageView[] widgets = {new CloudWidget(activity), new SCloudWidget(activity), new FanWidget(activity),
				new MushWidget(activity), new LoadWidget(activity)};
		for (ImageView widget : widgets) {
			page.addView(widget);
		}
		root.addView(page);
		// 100 ms of clock lets the work started by attaching the page run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (ImageView widget : widgets) {
			assertNotNull(widget.getAnimation());
		}
		root.removeView(page);
		// A long idle gives any posted stop time to run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		for (ImageView widget : widgets) {
			// The class name as the message names whichever widget kept an animation.
			assertNull(widget.getClass().getSimpleName(), widget.getAnimation());
		}
		root.addView(page);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (ImageView widget : widgets) {
			assertNotNull(widget.getAnimation());
		}
	}

	@Test
	public void parsesOnParallelThreadsKeepEachCityApart() throws Exception {
		// Four threads each parse the same 厦门 file, with their own city swapped in, 20000 times.
		// The source string starts with the city, so a parse that returns another thread's source
		// is caught.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<String>> results = new ArrayList<Future<String>>();
		for (String city : new String[] {"北京", "厦门", "上海", "天津"}) {
			String json = new String(Files.readAllBytes(Paths.get("stubs/server/airapi/data/101230201.json")),
					StandardCharsets.UTF_8).replace("厦门", city);
			results.add(pool.submit(() -> {
				for (int i = 0; i < 20000; i++) {
					QualityModel parsed = DataParser.GetCityWeather(json);
					if (!parsed.getAirSource().startsWith(city)) {
						return parsed.getAirSource();
					}
				}
				return city;
			}));
		}
		// get() blocks until each task ends; a task that met a foreign source returns that source
		// instead of its city.
		assertEquals("北京", results.get(0).get());
		assertEquals("厦门", results.get(1).get());
		assertEquals("上海", results.get(2).get());
		assertEquals("天津", results.get(3).get());
		pool.shutdown();
	}
}
