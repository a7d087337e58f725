package com.elnorio.android.qair.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.elnorio.android.qair.R;

/**
 * Repeats the move animation on itself while attached to a window, restarting every time
 * milliseconds.
 */
public class CloudWidget extends ImageView{

	private Context ctx;
	private ImageView imageView;
	private int time = 18000;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(ctx,
					R.anim.move_anim);
			anim.setInterpolator(new LinearInterpolator());
			imageView.startAnimation(anim);
			// Schedules the next run from inside the runnable, so the loop keeps going until the
			// view leaves its window.
			handler.postDelayed(this, time);
		}
	};
	private Handler handler = new Handler();

	/**
	 * 使用代码构建时所调用的构造
	 * @param context
	 */
	public CloudWidget(Context context) {
		super(context);
		init(context);
	}

	/**
	 * xml中申明时的构造参数
	 * @param context
	 * @param attributeSet
	 */
	public CloudWidget(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public CloudWidget(Context context, AttributeSet attributeSet, int defStyle) {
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
	 * 设置动画重复播放的间隔时间
	 * @param t
	 */
	public void setDuration(int t){
		// Only affects the delay that follows the current run, because the runnable reads time
		// each time it reposts.
		this.time = t;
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
		handler.postDelayed(runnable, 0);
	}
}
