/*
 * Looks up views inside one base view and caches each after its first lookup. Every getter calls
 * findViewById on base only while its field is still null, then returns the stored reference. The
 * base view must already hold these ids. A getter returns null when its id is absent, and each
 * later call searches again. A view of a different widget type makes the cast throw
 * ClassCastException.
 */
package com.elnorio.android.qair;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面对象
 */
public class PageWrapper {
	/**
	 * These caches start null and are filled lazily, one per getter. They are never reset, so a
	 * getter keeps returning the first view it found.
	 */
	private RelativeLayout container = null;
	private TextView city = null;
	private TextView temp_range = null;
	private TextView status = null;
	private TextView source = null;
	private ImageView sign = null;
	private ImageView h_t = null;
	private ImageView l_t = null;
	private ImageView unit = null;
	private ImageView rabbit = null;
	private ImageView level_bar = null;
	private ImageView temp_bar = null;
	private LinearLayout level_value = null;
	private LinearLayout pm_value = null;
	private ImageView bar_grid = null;
	private RelativeLayout pm_layout = null;
	private RelativeLayout level_layout = null;
	private FrameLayout mark_layout = null;
	private RelativeLayout page_body = null;
	private RelativeLayout page_load = null;
	
	/**
	 * Every lookup searches under this view, so each cached reference belongs to its tree.
	 */
	private View base = null;
	
	public PageWrapper(View base) {
		this.base = base;
	}
	public RelativeLayout PageLayout() {
		// The field doubles as the "already looked up" flag. A failed lookup leaves it null, so
		// the search repeats on the next call.
		if (container == null) {
			container = (RelativeLayout) base.findViewById(R.id.page);
		}
		return container;
	}
	public TextView City() {
		if (city == null) {
			city = (TextView) base.findViewById(R.id.city_name);
		}
		return city;
	}
	public TextView Temperature() {
		if (temp_range == null) {
			temp_range = (TextView) base.findViewById(R.id.temperature);
		}
		return temp_range;
	}
	public ImageView Sign() {
		if (sign == null) {
			sign = (ImageView) base.findViewById(R.id.sign);
		}
		return sign;
	}
	/**
	 * Looks up id h_t.
	 */
	public ImageView TensDigit() {
		if (h_t == null) {
			h_t = (ImageView) base.findViewById(R.id.h_t);
		}
		return h_t;
	}
	/**
	 * Looks up id l_t.
	 */
	public ImageView OnesDigit() {
		if (l_t == null) {
			l_t = (ImageView) base.findViewById(R.id.l_t);
		}
		return l_t;
	}
	public ImageView Unit() {
		if (unit == null) {
			unit = (ImageView) base.findViewById(R.id.unit);
		}
		return unit;
	}
	/**
	 * Looks up id air_quality, not an id named status.
	 */
	public TextView Status() {
		if (status == null) {
			status = (TextView) base.findViewById(R.id.air_quality);
		}
		return status;
	}
	public ImageView Rabbit() {
		if (rabbit == null) {
			rabbit = (ImageView) base.findViewById(R.id.rabbit);
		}
		return rabbit;
	}
	/**
	 * Looks up id from.
	 */
	public TextView Source() {
		if (source == null) {
			source = (TextView) base.findViewById(R.id.from);
		}
		return source;
	}
	public ImageView LevelBar() {
		if (level_bar == null) {
			level_bar = (ImageView) base.findViewById(R.id.level_bar);
		}
		return level_bar;
	}
	public LinearLayout LevelValue() {
		if (level_value == null) {
			level_value = (LinearLayout) base.findViewById(R.id.level_value);
		}
		return level_value;
	}
	public LinearLayout PmValue() {
		if (pm_value == null) {
			pm_value = (LinearLayout) base.findViewById(R.id.pm_value);
		}
		return pm_value;
	}
	/**
	 * Looks up id temperature_img and caches it in temp_bar.
	 */
	public ImageView TempBar() {
		if (temp_bar == null) {
			temp_bar = (ImageView) base.findViewById(R.id.temperature_img);
		}
		return temp_bar;
	}
	/**
	 * Looks up id grid_bar and caches it in bar_grid.
	 */
	public ImageView GridBar() {
		if (bar_grid == null) {
			bar_grid = (ImageView) base.findViewById(R.id.grid_bar);
		}
		return bar_grid;
	}
	public RelativeLayout PmLayout() {
		if (pm_layout == null) {
			pm_layout = (RelativeLayout) base.findViewById(R.id.pm_layout);
		}
		return pm_layout;
	}
	public RelativeLayout LevelLayout() {
		if (level_layout == null) {
			level_layout = (RelativeLayout) base.findViewById(R.id.level_layout);
		}
		return level_layout;
	}
	/**
	 * Unlike the other containers, this one is cast to FrameLayout.
	 */
	public FrameLayout MarkLayout() {
		if (mark_layout == null) {
			mark_layout = (FrameLayout) base.findViewById(R.id.mark);
		}
		return mark_layout;
	}
	/**
	 * Looks up id body.
	 */
	public RelativeLayout PageBody() {
		if (page_body == null) {
			page_body = (RelativeLayout) base.findViewById(R.id.body);
		}
		return page_body;
	}
	/**
	 * Looks up id load_img, which must be a RelativeLayout even though its id names an image.
	 */
	public RelativeLayout PageLoader() {
		if (page_load == null) {
			page_load = (RelativeLayout) base.findViewById(R.id.load_img);
		}
		return page_load;
	}
	
}
