/*
 * Robolectric tests of the city picker. They start it and wait for its rows, then check which
 * cities are ticked from the stored list. They also check that Chinese, pinyin or initials narrow
 * the adapter, and that ticking or unticking writes to DbHelper with a toast. Rows are found by
 * their shown name, so only rows currently laid out can be reached.
 */
package com.elnorio.android.qair;

import static com.elnorio.android.qair.AirApi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elnorio.android.qair.view.CitiesManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CitiesManageTest {
	private CitiesManage picker;
	private ListView list;
	private EditText search;

	@Before
	public void start() throws Exception {
		picker = Robolectric.buildActivity(CitiesManage.class).setup().get();
		list = (ListView) picker.findViewById(R.id.city_list);
		search = (EditText) picker.findViewById(R.id.search);
		// Waits for laid-out rows, because row() and box() search only the shown children.
		AirApi.until(() -> list.getChildCount() > 0);
	}

	/** The shown row of a city, or null. */
	private View row(String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.city_name))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private CheckBox box(String name) {
		// A city whose row is not shown gives null here, and the test fails with a
		// NullPointerException.
		return (CheckBox) row(name).findViewById(R.id.item_checked);
	}

	private void filter(String text, int count, String city) throws Exception {
		search.setText(text);
		// Waits for both the count and the expected row, since the list may update after setText
		// returns. The query text is the failure message, so it names which search failed.
		assertTrue(text, AirApi.until(() -> list.getAdapter().getCount() == count && row(city) != null));
	}

	@Test
	public void pickerTicksSavedCitiesSearchesAndStores() throws Exception {
		// 33 is the full unfiltered count; 北京 starts ticked because it is among the stored cities.
		assertEquals(33, list.getAdapter().getCount());
		assertTrue(box("北京").isChecked());
		assertFalse(box("上海").isChecked());

		filter("厦", 1, "厦门");
		filter("bei", 1, "北京");
		// Initials also match: bj finds 北京.
		filter("bj", 1, "北京");
		picker.findViewById(R.id.btn_close).performClick();
		// The close button clears the search back to all 33 rows.
		assertTrue(AirApi.until(() -> list.getAdapter().getCount() == 33));

		box("上海").performClick();
		// Each tick or untick changes the stored codes at once, with a matching toast.
		assertTrue(new DbHelper(picker).getCities().contains("101020100"));
		assertEquals("城市已添加", ShadowToast.getTextOfLatestToast());
		box("上海").performClick();
		assertFalse(new DbHelper(picker).getCities().contains("101020100"));
		assertEquals("城市已删除", ShadowToast.getTextOfLatestToast());

		picker.findViewById(R.id.btn_back).performClick();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void tickedCityStaysTickedThroughAFilter() throws Exception {
		box("上海").performClick();
		filter("sh", 4, "上海");
		assertTrue(box("上海").isChecked());
		filter("", 33, "上海");
		assertTrue(box("上海").isChecked());
		// Exactly one stored row, so a ticked row shown again after filtering does not insert the
		// city a second time.
		assertEquals(1, Collections.frequency(new DbHelper(picker).getCities(), "101020100"));
	}
}
