/*
 * The clip circle is rebuilt from the view's current size on every draw, and the canvas state is
 * restored after the image is drawn.
 */
package com.bigkoo.ui.circleimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Replacement for the round avatar view com.bigkoo.ui.circleimageview.CircleImageView, which no
 * package registry serves. A small working ImageView: it scales its image with CENTER_CROP and
 * draws it clipped to the largest circle centred in the view. Border attributes are not supported.
 */
public class CircleImageView extends ImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		clipPath.reset();
		clipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
