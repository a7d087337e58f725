/*
 * Shakes an image view at intervals while it is attached to a window. A Handler runs a runnable
 * that plays shake_anim on the view itself and reposts itself every 5000 ms. Attaching queues the
 * first shake at once; detaching removes the queued run.
 */
package com.elnorio.android.qair.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elnorio.android.qair.R;

public class MushWidget extends ImageView{

	private Context ctx;
	private ImageView imageView;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(ctx,
					R.anim.shake_anim);
			// No interpolator is set here, so the one from shake_anim, or the default, applies.
			imageView.startAnimation(anim);
			// Reposting from inside run() keeps the shake repeating until the view leaves its
			// window.
			handler.postDelayed(this, 5000);
		}
	};
	/**
	 * Built during construction on that thread's Looper, which is where run() executes.
	 */
	private Handler handler = new Handler();

	/**
	 * 使用代码构建时所调用的构造
	 * @param context
	 */
	public MushWidget(Context context) {
		super(context);
		init(context);
	}

	/**
	 * xml中申明时的构造参数
	 * @param context
	 * @param attributeSet
	 */
	public MushWidget(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public MushWidget(Context context, AttributeSet attributeSet, int defStyle) {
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
		// The first shake is queued with no delay.
		handler.postDelayed(runnable, 0);
	}
}
