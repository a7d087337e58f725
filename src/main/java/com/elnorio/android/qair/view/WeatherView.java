/*
 * Shows one swipeable page per city stored in the local database, with a row of page dots, a
 * closable ad bar and a sliding FAQ drawer whose WebView cycles through four bundled HTML pages.
 * onCreate looks up the views and sets the button listeners. loadData then builds the city pages
 * from DbHelper and registers the PageRoller with the ScreenGroup so the dots follow the visible
 * screen. onActivityResult passes the result to PageViewItem.mSsoHandler when it is set, then
 * rebuilds every page from the database.
 */
package com.elnorio.android.qair.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;

import com.elnorio.android.qair.DbHelper;
import com.elnorio.android.qair.R;
import com.elnorio.android.qair.widgets.PageRoller;
import com.elnorio.android.qair.widgets.ScreenGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WeatherView extends Activity {

	private List<String> cities;
	private ScreenGroup workspace;
	private SlidingDrawer slider;
	private FrameLayout mark;
	private RelativeLayout ad_bar;
	/**
	 * Index into faq_urls of the FAQ page shown; the next and previous buttons keep it within
	 * 0..3.
	 */
	private int page_index = 0;
	
	private String [] faq_urls = {
			"file:///android_asset/Web/calculate.html",
			"file:///android_asset/Web/different.html",
			"file:///android_asset/Web/pm10.html",
			"file:///android_asset/Web/pm25.html",
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.weather_layout);

		MobclickAgent.updateOnlineConfig(this);

		MobclickAgent.onError(this);

		ad_bar = (RelativeLayout) findViewById(R.id.ad_bar);

		ImageView ad_close = (ImageView) findViewById(R.id.ad_close);

		ad_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// GONE also frees the bar's space in the layout, which INVISIBLE would not.
				ad_bar.setVisibility(View.GONE);			
			}
		});
		
		// slider, mark and ad_bar must be looked up before loadData runs, because each
		// PageViewItem is built with these references.
		slider = (SlidingDrawer) findViewById(R.id.slider);
		mark = (FrameLayout) findViewById(R.id.faq_mark);
		loadUrl(page_index);
		Button faq_next = (Button) findViewById(R.id.next_btn);
		Button faq_pre = (Button) findViewById(R.id.pre_btn);
		Button faq_close = (Button) findViewById(R.id.faq_close);
		faq_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mark.setVisibility(View.GONE);
				slider.close();
			}
		});
		faq_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				page_index++;
				// Wraps forward so the four pages cycle: from 3 the next press shows page 0.
				if(page_index > 3){
					page_index = 0;
				}
				loadUrl(page_index);
			}
		});
		
		faq_pre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page_index --;
				// Wraps backward: from 0 the previous press shows page 3.
				if(page_index < 0){
					page_index = 3;
				}
				loadUrl(page_index);
			}
		});
		
		workspace = (ScreenGroup) findViewById(R.id.page_container);
		loadData();
		mark.setVisibility(View.GONE);

	}

	/*
	 * This method will load the cities saved in the cache database
	 * and create one page for each of them
	 */
	private void loadData() {

		// creating a new DbHelper object to fetch the cached data
		DbHelper db = new DbHelper(WeatherView.this);
		// get the cities which have been saved in the cache database
		cities = db.getCities();
		// With an empty city list no pages are added and the roller draws zero dots.
		int screenSize = cities.size();
		for (int i = 0; i < screenSize; i++) {
			String city = cities.get(i);
			// Each page is inflated from R.layout.page by create() and receives the shared drawer,
			// ad bar and overlay views.
			PageViewItem view = new PageViewItem(city, R.layout.page,
					WeatherView.this, slider, ad_bar, mark);
			workspace.addView(view.create());
		}
		PageRoller roller = (PageRoller) findViewById(R.id.page_controller);
		roller.setPageCount(screenSize);
		// Marks the first dot as current to match the first screen; after this the roller redraws
		// through its callback.
		roller.CreatePageRoller(0);
		workspace.setScrollToScreenCallBack(roller);
	}
	
	private void loadUrl(int index){
		
		WebView view = (WebView) findViewById(R.id.faq_container);
		// index must be 0..3, or the array access throws ArrayIndexOutOfBoundsException.
		view.loadUrl(faq_urls[index]);
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (PageViewItem.mSsoHandler != null) {
			PageViewItem.mSsoHandler.authorizeCallBack(requestCode, resultCode,
					data);
		}
		// Pages are cleared first, because loadData appends one page per city and would otherwise
		// add a second set beside the old one.
		workspace.removeAllViews();
		loadData();

		super.onActivityResult(requestCode, resultCode, data);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// The analytics session is paused together with the activity.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// The analytics session resumes together with the activity.
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
