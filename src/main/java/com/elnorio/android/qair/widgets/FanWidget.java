/*
 * Spins an image view in a loop. While the view is attached to a window, a Handler runs a runnable
 * that plays rotate_anim on the view itself and reposts itself every 3030 ms. Attaching posts the
 * first run at once; detaching removes the pending run so the loop stops.
 */
package com.elnorio.android.qair.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.elnorio.android.qair.R;

public class FanWidget extends ImageView {

	private Context ctx;
	/**
	 * The Handler is created during construction on that thread's Looper, so run() executes on
	 * that thread.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(ctx,
					R.anim.rotate_anim);
			// Overrides any interpolator from the animation resource, so the spin keeps a constant
			// speed.
			anim.setInterpolator(new LinearInterpolator());
			imageView.startAnimation(anim);
			// The restart delay is fixed here; leaving the window removes the callback to stop the
			// loop.
			handler.postDelayed(this, 3030);
			
		}
	};
	private Handler handler = new Handler();
	private ImageView imageView;

	/**
	 * 使用代码构建时所调用的构造
	 * @param context
	 */
	public FanWidget(Context context) {
		super(context);
		init(context);
	}

	/**
	 * xml中申明时的构造参数
	 * @param context
	 * @param attributeSet
	 */
	public FanWidget(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public FanWidget(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		init(context);
	}

	/**
	 * 初始化操作，统一构造函数
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.ctx = context;
		// run() plays the animation on the view itself through this self-reference.
		imageView = this;
	}

	/**
	 * 进入窗口时开始动画循环，离开窗口时停止
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A zero delay starts the first spin as soon as the message queue reaches it.
		handler.postDelayed(runnable, 0);
	}
}
