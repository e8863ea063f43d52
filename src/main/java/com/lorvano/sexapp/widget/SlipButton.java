/*
 * Draws an on/off switch as a pill-shaped track with a white circular thumb and toggles it on
 * click. performClick flips the state and reports it, while setChecked only redraws, so setting
 * the state from code never triggers the listener.
 */
package com.lorvano.sexapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关，开为绿色、关为灰色。
 * 点击切换后回调 OnChangedListener.OnChanged(name, checked)；setChecked 不回调。
 */
public class SlipButton extends View {
	private static final int COLOR_ON = 0xff4cd964;
	private static final int COLOR_OFF = 0xffcccccc;

	private boolean checked;
	private String name;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	/**
	 * The name is passed back in OnChanged so that one listener can tell several switches apart.
	 */
	public void SetOnChangedListener(String name, OnChangedListener listener) {
		this.name = name;
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener runs, so OnChanged receives the new value.
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(name, checked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52x30dp, adjusted by resolveSize to what the parent allows.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// A corner radius of half the height rounds both ends of the track into a semicircle.
		float radius = h / 2;
		// 底色
		paint.setColor(checked ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块：开在右边，关在左边
		float inset = h / 15;
		float cx = checked ? w - radius : radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, radius, radius - inset, paint);
	}
}
