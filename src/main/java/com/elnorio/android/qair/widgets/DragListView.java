/*
 * Lets the user reorder rows by dragging a row's move handle. On touch-down over the handle, the
 * row is copied into a bitmap that floats in its own window. Move events make the bitmap follow
 * the finger and scroll the list near its edges. On release, the adapter item moves to the row
 * under the finger. onInterceptTouchEvent records the source and target positions and starts the
 * drag. While the floating image exists, onTouchEvent routes move, up and cancel to onDrag, onDrop
 * and stopDrag. The adapter must be a SettingView.CityAdapter, because onDrop casts to it.
 */
package com.elnorio.android.qair.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnorio.android.qair.R;
import com.elnorio.android.qair.view.SettingView;

public class DragListView extends ListView{

	private WindowManager.LayoutParams params;
	
	private WindowManager windowManager;
	
	private int scaleTouchSlop;
	
	private ImageView dragImage;
	
	/**
	 * Distance from the touch point to the top of the touched row, so the floating image keeps the
	 * same grab point under the finger.
	 */
	private int dragPoint;
	
	/**
	 * Difference between the screen y and the list y of the touch, used to convert list
	 * coordinates into window coordinates.
	 */
	private int dragOffset;
	
	/**
	 * Adapter position of the row that was picked up; it does not change during the drag.
	 */
	private int dragSrcPosition;
	
	/**
	 * Adapter position the row will be dropped at, updated on each move.
	 */
	private int dragTargetPosition;
	
	/**
	 * List y above which a drag scrolls the list; set when the drag starts.
	 */
	private int upScrollBounce;
	
	/**
	 * List y below which a drag scrolls the list the other way.
	 */
	private int downScrollBounce;
	
	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DragListView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		scaleTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		boolean flag = false;
		
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			
			int x = (int) ev.getX();
			
			int y = (int) ev.getY();
			
			dragSrcPosition = dragTargetPosition = pointToPosition(x, y);

			// A touch between or past the rows falls back to normal list handling.
			if(dragTargetPosition == AdapterView.INVALID_POSITION){
				flag = super.onInterceptTouchEvent(ev);
			}else {

				ViewGroup viewGroup = (ViewGroup) getChildAt(dragTargetPosition - getFirstVisiblePosition());
				dragPoint = y - viewGroup.getTop();
				dragOffset = (int) (ev.getRawY() - y);
				View dragger = viewGroup.findViewById(R.id.move_handle);
				// a drag only starts when the touch is on the move handle
				if(dragger != null && x > dragger.getLeft() - 1) {
					// Example: list 900 px high, touch at y=500, slop 16: the upper bound is
					// min(484, 300) = 300 and the lower is max(516, 600) = 600, so scrolling
					// happens only in the outer thirds and never within the slop of the start
					// point.
					upScrollBounce = Math.min(y - scaleTouchSlop, getHeight() / 3);
					downScrollBounce = Math.max(y + scaleTouchSlop, getHeight() * 2/3);
					viewGroup.setDrawingCacheEnabled(true);
					Bitmap bitmap = Bitmap.createBitmap(viewGroup.getDrawingCache());
					startDrag(bitmap, y);
				}
			}
		}else {
			flag = super.onInterceptTouchEvent(ev);
		}
		
		return flag;
	}

	// shows a floating image of the dragged row on top of the window
	private void startDrag(Bitmap bm, int y) {
		
		// Removes any image left from an earlier drag, so only one floating window exists at a
		// time.
		stopDrag();
		
		params = new WindowManager.LayoutParams();
		
		params.gravity = Gravity.TOP;

		params.x = 0;
		
		// Example: a row top at 200 and a touch at 230 give dragPoint 30; a raw y of 330 gives
		// offset 100; y = 230 - 30 + 100 = 300, the row's top in screen terms.
		params.y = y - dragPoint + dragOffset;
		
		params.width = LayoutParams.WRAP_CONTENT;
        
		params.height = LayoutParams.WRAP_CONTENT;
        
		// NOT_TOUCHABLE lets touches pass through the floating image to the list beneath it.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                 | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                 | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                 | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		
		params.format = PixelFormat.TRANSLUCENT;
		
		params.windowAnimations = 0;
		
		ImageView imageView = new ImageView(getContext());
		
		imageView.setImageBitmap(bm);
		
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		windowManager.addView(imageView, params);
		
		dragImage = imageView;
	}
	
	private void stopDrag() {
		
		if(dragImage != null) {
			windowManager.removeView(dragImage);
			dragImage = null;
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Drag events are handled only while a floating image exists; super is still called on
		// every event.
		if((dragImage != null) && (dragTargetPosition != DragListView.INVALID_POSITION)) {
			int action = ev.getAction();
			int y = (int) ev.getY();
			switch(action) {
			case MotionEvent.ACTION_MOVE:
				onDrag(y);
				break;
			case MotionEvent.ACTION_UP:
				// UP removes the image and commits the move; CANCEL only removes it and leaves the
				// adapter unchanged.
				stopDrag();
				onDrop(y);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag();
				break;
			}
		}
		
		return super.onTouchEvent(ev);
	}

	private void onDrag(int y) {
		
		if(dragImage != null) {
			params.alpha = 0.8f;
			params.y = y - dragPoint + dragOffset;
			windowManager.updateViewLayout(dragImage, params);
		}
		
		// x=0 picks the row at that height whatever the finger's x; over a gap, INVALID_POSITION
		// keeps the previous target.
		int tmpPoint = pointToPosition(0, y);
		
		if(tmpPoint != DragListView.INVALID_POSITION) {
			dragTargetPosition = tmpPoint;
		}
		
		// scroll the list when the drag gets near its top or bottom edge
		int scrollHeight = 0;
		
		if(y < upScrollBounce) {
			// +8 moves the target row 8 px down to reveal earlier rows and -8 does the reverse;
			// each move event inside a band scrolls again.
			scrollHeight = 8;
		}else if(y > downScrollBounce) {
			scrollHeight = -8;
		}
		if(scrollHeight != 0) {
			setSelectionFromTop(dragTargetPosition, getChildAt(dragTargetPosition - getFirstVisiblePosition()).getTop() + scrollHeight);
		}
		
	}
	
	private void onDrop(int y) {
		int tmpPosition = pointToPosition(0, y);
		
		if(tmpPosition != DragListView.INVALID_POSITION) {
			dragTargetPosition = tmpPosition;
		}
		
		// A drop above the first visible child or below the last one clamps the target to the
		// first or last adapter position.
		if(y < getChildAt(0).getTop()) {
			dragTargetPosition = 0;
		}else if(y > getChildAt(getChildCount() - 1).getBottom()) {
			dragTargetPosition = getAdapter().getCount() - 1;
		}
		
		// Remove then insert moves one item and shifts the others. Example: A,B,C,D with source 0
		// and target 2 becomes B,C,D after the remove and B,C,A,D after the insert.
		if(dragTargetPosition >= 0 && dragTargetPosition < getAdapter().getCount()) {
			SettingView.CityAdapter adapter = (SettingView.CityAdapter) getAdapter();
			String dragItem = adapter.getItem(dragSrcPosition);
			adapter.remove(dragItem);
			adapter.insert(dragItem, dragTargetPosition);
			
		}
		
	}
	
}
