/*
 * Robolectric tests of the settings screen and the stored cities. They cover the temperature unit
 * box and Fahrenheit pages, ConvertTools rounding, deleting a city and rebuilding the main pages
 * on OK, reordering by dragging a row's handle, and DbHelper's order and deletion. A local air API
 * server runs on the checked-in data for every test and stops after it.
 */
package com.elnorio.android.qair;

import static com.elnorio.android.qair.AirApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elnorio.android.qair.view.SettingView;
import com.elnorio.android.qair.view.WeatherView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		server = AirApi.serve(Paths.get("stubs/server/airapi/data"));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static ListView cityList(Activity settings) throws Exception {
		ListView list = (ListView) settings.findViewById(R.id.city_list);
		// Waits until every adapter item has a laid-out row, so getChildAt can reach each city.
		AirApi.until(() -> list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	@Test
	public void unitBoxStoresFahrenheitAndPagesShowIt() throws Exception {
		SettingView settings = Robolectric.buildActivity(SettingView.class).setup().get();
		CheckBox unit = (CheckBox) settings.findViewById(R.id.unit_btn);
		// Checked is the default; one click stores false under TEMP_UNIT.
		assertTrue(unit.isChecked());
		unit.performClick();
		assertFalse(settings.getSharedPreferences(Constant.UNIT_PREFS, Context.MODE_PRIVATE)
				.getBoolean(Constant.TEMP_UNIT, true));

		List<View> pages = AirApi.loadedPages(Robolectric.buildActivity(WeatherView.class).setup().get());
		// -2~8℃ becomes 28~46°F, because -2*9/5+32 = 28.4 gives 28. 20~27℃ becomes 68~80°F,
		// because 27*9/5+32 = 80.6 gives 80.
		assertEquals("28°F ~ 46°F", text(pages.get(0), R.id.temperature));
		assertEquals("68°F ~ 80°F", text(pages.get(1), R.id.temperature));
	}

	@Test
	public void conversionsTruncateTowardZero() {
		// 37℃ is 98.6°F and -21℃ is -5.8°F; the fraction is dropped toward zero, giving -5, not
		// -6. 100°F is 37.8℃ and 0°F is -17.8℃, giving 37 and -17.
		assertEquals(98, ConvertTools.CToF(37));
		assertEquals(-5, ConvertTools.CToF(-21));
		assertEquals(37, ConvertTools.FToC(100));
		assertEquals(-17, ConvertTools.FToC(0));
	}

	@Test
	public void settingsDeleteACityAndOkRebuildsThePages() throws Exception {
		WeatherView main = Robolectric.buildActivity(WeatherView.class).setup().get();
		// The shadow keeps the intent that the settings button started for a result. The same
		// request starts SettingView and later carries its result back.
		AirApi.loadedPages(main).get(0).findViewById(R.id.setting_btn).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingView settings = Robolectric.buildActivity(SettingView.class, request).setup().get();

		ListView list = cityList(settings);
		assertEquals("北京", text(list.getChildAt(0), R.id.city_name));
		assertEquals("厦门", text(list.getChildAt(1), R.id.city_name));
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		// Deleting the first row, 北京, leaves only 厦门's code stored.
		assertEquals(Arrays.asList("101230201"), new DbHelper(settings).getCities());
		list = cityList(settings);
		assertEquals(1, list.getChildCount());
		// The last remaining city shows no delete button.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.delete).getVisibility());

		settings.findViewById(R.id.btn_ok).performClick();
		assertTrue(settings.isFinishing());
		// Even a cancelled result makes the main screen rebuild its pages from the database, now
		// with only 厦门.
		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		List<View> pages = AirApi.loadedPages(main);
		assertEquals(1, pages.size());
		assertEquals("厦门", text(pages.get(0), R.id.city_name));
		// page_controller holds one child per page, here one.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.page_controller)).getChildCount());
	}

	@Test
	public void dragMovesTheSecondCityToTheTopAndACancelledDragLeavesNoImage() throws Exception {
		SettingView settings = Robolectric.buildActivity(SettingView.class).setup().get();
		ListView list = cityList(settings);
		View second = list.getChildAt(1);
		// Two pixels inside the handle's left edge, at the second row's vertical centre, so the
		// press lands on the drag handle.
		float x = second.findViewById(R.id.move_handle).getLeft() + 2;
		float y = second.getTop() + second.getHeight() / 2;
		// Just inside the first row's top, so releasing here drops the dragged row into first
		// place.
		float top = list.getChildAt(0).getTop() + 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, top, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, top, 0));

		assertEquals("101230201", list.getAdapter().getItem(0));
		assertEquals("101010100", list.getAdapter().getItem(1));

		ShadowWindowManagerImpl windows = Shadow.extract(settings.getWindowManager());
		// A press on the handle adds a window view for the dragged image, and a cancel must remove
		// it again.
		int shown = windows.getViews().size();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_DOWN, x, y, 0));
		assertEquals(shown + 1, windows.getViews().size());
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_CANCEL, x, y, 0));
		assertEquals(shown, windows.getViews().size());
	}

	@Test
	public void databaseKeepsSeededCitiesFirstAndDeletesEveryRowOfACode() {
		Context app = RuntimeEnvironment.getApplication();
		DbHelper db = new DbHelper(app);
		// A fresh database is seeded with 北京 then 厦门, and its file exists under Constant.DATABASE.
		assertEquals(Arrays.asList("101010100", "101230201"), db.getCities());
		assertTrue(app.getDatabasePath(Constant.DATABASE).exists());
		db.insertCity("101020100");
		db.insertCity("101230201");
		// Duplicates are kept. The expected order is not insertion order: the second 厦门 row comes
		// before 上海, which was inserted first.
		assertEquals(Arrays.asList("101010100", "101230201", "101230201", "101020100"), db.getCities());
		db.deleteCity("101230201");
		// deleteCity removes both 厦门 rows, not just one.
		assertEquals(Arrays.asList("101010100", "101020100"), db.getCities());
	}
}
