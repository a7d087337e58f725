package com.elnorio.android.qair.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.elnorio.android.qair.R;
import com.elnorio.android.qair.widgets.PageRoller;
import com.elnorio.android.qair.widgets.ScreenGroup;

/**
 * Shows four background pages in a horizontally paged container, with a PageRoller indicator that
 * follows the current page.
 */
public class FaqView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_layout);

        // get ScreenGroup object and load the page.
        ScreenGroup container = (ScreenGroup) findViewById(R.id.page_container);
        // A single params object is shared by all pages; each page fills the container.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        // load the pages and add them to ScreenGroup object.
        int[] backgrounds = {R.drawable.air_green, R.drawable.air_normal, R.drawable.air_gray, R.drawable.air_terror};
        // The number of pages equals backgrounds.length, and that same length is passed to the
        // roller below, so both stay in step when drawables are added or removed.
        for (int i = 0; i < backgrounds.length; i++) {
            LinearLayout view = new LinearLayout(this);
            view.setLayoutParams(param);

            view.setBackgroundResource(backgrounds[i]);

            // Pages are added in array order, so index 0 is R.drawable.air_green, which the roller
            // starts on.
            container.addView(view);
        }

        // create PageRoller object and load the page controller.
        PageRoller roller = (PageRoller) findViewById(R.id.page_controller);
        // set page count.
        roller.setPageCount(backgrounds.length);
        // create roller.
        roller.CreatePageRoller(0);

        // add PageRoller as a scroll call back.
        container.setScrollToScreenCallBack(roller);
    }
}
