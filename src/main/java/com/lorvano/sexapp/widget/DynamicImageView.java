/*
 * Sizes its height from the drawable's aspect ratio so that the image fills the given width.
 */
package com.lorvano.sexapp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满，高度按图片的宽高比计算的ImageView
 */
public class DynamicImageView extends ImageView {

	public DynamicImageView(Context context) {
		super(context);
	}

	public DynamicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		// Integer arithmetic truncates: with a content width of 1080 and a 400x300 image, the
		// height is 810 plus the vertical padding; heightMeasureSpec is ignored.
		int height = contentWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth()
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, height);
	}
}
