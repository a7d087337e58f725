package com.elnorio.android.qair;

import static com.elnorio.android.qair.AirApi.text;

import android.view.View;

import com.elnorio.android.qair.view.WeatherView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts the app under Robolectric, its host here, and prints what each city page shows. Not a
 * test: start the air API stand-in first and run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartQAir {
	/**
	 * Not a real test: nothing is asserted, so it passes whatever the pages show.
	 */
	@Test
	public void start() throws Exception {
		// Frames wait for the clock, so the pages' endless animations leave the looper free.
		ShadowChoreographer.setPaused(true);
		// setup() creates, starts, resumes and shows the activity, as on a device.
		WeatherView activity = Robolectric.buildActivity(WeatherView.class).setup().get();
		for (View page : AirApi.loadedPages(activity)) {
			System.out.println(text(page, R.id.city_name) + "  " + text(page, R.id.temperature) + "  "
					+ text(page, R.id.air_quality) + "  " + text(page, R.id.from));
		}
	}
}
