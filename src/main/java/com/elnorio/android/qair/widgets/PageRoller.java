/*
 * Draws one dot per page, with the dot for the current page shown as point_current. setPageCount
 * must be called before CreatePageRoller. As a ScreenGroup.ScrollToScreenCallback, it redraws
 * through callBack with each new index.
 */
package com.elnorio.android.qair.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnorio.android.qair.R;

public class PageRoller extends LinearLayout implements ScreenGroup.ScrollToScreenCallback {

	private Context ctx;
	private int pageCount;
	
	/**
	 * 使用代码构建时所调用的构造
	 * @param context
	 */
	public PageRoller(Context context) {
		super(context);
		init(context);
	}

    public PageRoller(Context context, AttributeSet attrs){
    	super(context, attrs);
    	init(context);
    }
    
    /**
	 * 初始化操作，统一构造函数
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.ctx = context;
	}
	
	public void setPageCount(int count){
		this.pageCount = count;
	}
	
	@Override
	public void callBack(int currentIndex) {
		CreatePageRoller(currentIndex);
	}
	
	public void CreatePageRoller(int currentIndex){
		// All dots are rebuilt on every call, so a changed page count takes effect at the next
		// redraw.
		this.removeAllViews();
		for(int i = 0;i < pageCount ; i++){
			ImageView imageView = new ImageView(ctx);
			// Example: three pages at index 1 draw point, point_current, point; an index outside
			// 0..pageCount-1 marks no dot.
			if(currentIndex == i){
				imageView.setImageResource(R.drawable.point_current);
			}else{
				imageView.setImageResource(R.drawable.point);
			}
			imageView.setPadding(3, 3, 3, 3);
			this.addView(imageView);
		}
	}

}
