/*
 * Lays each child out one container width apart and moves between them by scrolling the container
 * itself, never the children. Touch goes first to onInterceptTouchEvent, which claims a gesture
 * once it passes the touch slop or lands mid-animation. It then goes to onTouchEvent, which drags
 * the scroll position and, on release, gives a target to snapToScreen. snapToScreen starts the
 * Scroller, and computeScroll applies its steps frame by frame. currentScreen is the shared state:
 * layout reads it to restore the position.
 */
package com.elnorio.android.qair.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal paged container: the children stand side by side, each one screen wide. A horizontal
 * drag moves them; the release settles on the nearest screen, or the next one on a fling, and the
 * callback hears of every change of the current screen.
 */
public class ScreenGroup extends ViewGroup {

	public interface ScrollToScreenCallback {
		void callBack(int currentIndex);
	}

	/**
	 * In pixels per second, matching computeCurrentVelocity(1000), so a quick release changes
	 * screen even after a short drag.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private ScrollToScreenCallback callback;
	private int touchSlop;
	/**
	 * Index of the settled screen; only snapToScreen and removeAllViews change it.
	 */
	private int currentScreen = 0;
	/**
	 * The previous x of the gesture, so each move scrolls by the difference since the last event.
	 */
	private float lastX;
	private boolean dragging = false;

	/**
	 * 使用代码构建时所调用的构造
	 * @param context
	 */
	public ScreenGroup(Context context) {
		super(context);
		init(context);
	}

	/**
	 * xml中申明时的构造参数
	 * @param context
	 * @param attributeSet
	 */
	public ScreenGroup(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setScrollToScreenCallBack(ScrollToScreenCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is forced to exactly the container's size, whatever its own layout
			// params ask for.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans i*width to (i+1)*width; with a width of 480 the third child sits at
			// 960..1440.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped while a snap runs, so a relayout does not cut the animation short. Otherwise the
		// same screen stays in view after a change of width.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	/**
	 * New pages start again from the first screen, where the page dots start.
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Stops a running snap first, so computeScroll cannot carry the new pages back to the old
		// offset.
		scroller.abortAnimation();
		currentScreen = 0;
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// A touch that lands while a snap is still moving is claimed at once, so the user can
			// catch the pages mid-slide.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts, so vertical moves stay with the children.
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				dragging = true;
				// Resetting the reference here makes the first drag step start from this point, so
				// the pages do not jump by the slop.
				lastX = ev.getX();
			}
			break;
		default:
			// Up, cancel and any other action end the claim.
			dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// One tracker lives from the first event of a gesture until release and collects every
		// event for the fling speed.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The furthest scroll is the last child's left edge: 3 children at width 480 give 960,
			// and no children give 0.
			int max = Math.max(getChildCount() - 1, 0) * getWidth();
			// A finger moving left lowers x and raises scrollX, which brings later children in;
			// the result is clamped to 0..max.
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - x))), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			// A positive x velocity means the finger swept right, which reveals the previous
			// screen.
			if (velocity > SNAP_VELOCITY) {
				snapToScreen(currentScreen - 1);
			} else if (velocity < -SNAP_VELOCITY) {
				snapToScreen(currentScreen + 1);
			} else {
				// Rounds to the nearest screen: at width 480, a scroll of 700 gives (700+240)/480
				// = 1 and 730 gives 2. The max keeps an unlaid-out width of 0 from dividing by
				// zero.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		// Consumes every event, so the rest of the gesture stays with this container.
		return true;
	}

	private void snapToScreen(int screen) {
		// A fling past either end stays on the first or last child. With no children, min gives -1
		// and max turns it into 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int dx = screen * getWidth() - getScrollX();
		// Takes two milliseconds per pixel, so 240 px takes 480 ms, and a zero distance finishes
		// at once.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2);
		invalidate();
		// The callback fires when the snap starts, not when it ends, and only for a real change of
		// screen.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (callback != null) {
				callback.callBack(screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame while the Scroller still moves; the chain stops once
			// computeScrollOffset returns false.
			postInvalidate();
		}
	}
}
