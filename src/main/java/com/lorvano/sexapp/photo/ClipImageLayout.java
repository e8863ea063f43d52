/*
 * Stacks two children that fill the layout: an image view transformed by a Matrix, with a border
 * view drawn above it. Both take the same square frame from getFrame, so the frame on screen
 * always matches the region that clip() cuts. Pinch and drag gestures update the matrix, and after
 * each change checkBounds shifts the image so it keeps covering the frame. clip() renders the
 * image view into a bitmap and crops the frame out of it.
 */
package com.lorvano.sexapp.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪区域：可缩放、拖动的图片，上面盖一个正方形的取景框；clip() 返回框内的图片。
 */
public class ClipImageLayout extends RelativeLayout {

	private ClipZoomImageView zoomImageView;
	private int horizontalPadding; // 取景框左右的边距

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20 dp converted to pixels, for example 60 px at density 3.
		horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		zoomImageView = new ClipZoomImageView(context);
		addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Added second, so it draws over the image. It consumes no touches, so events fall through
		// to the image view.
		addView(new ClipBorderView(context), new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置要裁剪的图片，可以为 null
	 */
	public void setBitmap(Bitmap bitmap) {
		zoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 裁剪取景框内的图片
	 */
	public Bitmap clip() {
		return zoomImageView.clip();
	}

	/**
	 * 取景框在子View中的位置：居中的正方形
	 */
	private Rect getFrame(View view) {
		// The side is the smaller of the padded width and the full height, and at least 1. For
		// example, a 1080x1500 view with 60 px padding gives a side of 960 at left 60, top 270.
		int side = Math.max(1, Math.min(view.getWidth() - 2 * horizontalPadding,
				view.getHeight()));
		int left = (view.getWidth() - side) / 2;
		int top = (view.getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	private class ClipZoomImageView extends ImageView {
		private final Matrix matrix = new Matrix();
		private final ScaleGestureDetector scaleDetector;
		private boolean initialized;
		private float minScale = 1, lastX, lastY;
		private int lastPointerCount;

		public ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float scale = getScale();
							// Clamps the factor so the resulting scale stays between minScale and
							// 4×minScale. With minScale 0.96 and a current scale of 2.88, a factor
							// of 2 is cut to 4/3.
							float factor = detector.getScaleFactor();
							// 缩放范围：刚好盖满取景框 到 4倍
							factor = Math.max(minScale / scale,
									Math.min(factor, minScale * 4 / scale));
							matrix.postScale(factor, factor, detector.getFocusX(),
									detector.getFocusY());
							checkBounds();
							return true;
						}
					});
		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			super.setImageBitmap(bm);
			// Clearing the flag forces a refit for the new image. With a null bitmap, initMatrix
			// returns early and touches stay ignored.
			initialized = false;
			initMatrix();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			initialized = false;
			initMatrix();
		}

		/**
		 * 图片缩放到刚好盖满取景框，并居中
		 */
		private void initMatrix() {
			Drawable d = getDrawable();
			// Returns early before layout, while the width is 0, so onSizeChanged performs the
			// real fit once the size is known.
			if (initialized || d == null || getWidth() == 0
					|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
				return;
			}
			Rect frame = getFrame(this);
			int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			// Takes the larger of the two ratios so both sides cover the frame. A 2000x1000 image
			// in a 960 frame gets max(0.48, 0.96) = 0.96, becoming 1920x960, centred at offset
			// (-420, 270) in a 1080x1500 view.
			minScale = Math.max(frame.width() / (float) dw, frame.height() / (float) dh);
			matrix.reset();
			matrix.postScale(minScale, minScale);
			matrix.postTranslate((getWidth() - dw * minScale) / 2,
					(getHeight() - dh * minScale) / 2);
			setImageMatrix(matrix);
			initialized = true;
		}

		private float getScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}

		/**
		 * 保证图片始终盖满取景框
		 */
		private void checkBounds() {
			Drawable d = getDrawable();
			if (d == null) {
				return;
			}
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			Rect frame = getFrame(this);
			float dx = 0, dy = 0;
			// Left is tested before right, and top before bottom. The scale never drops below
			// minScale, so the image is at least as large as the frame and only one side per axis
			// can show a gap.
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
			setImageMatrix(matrix);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (!initialized) {
				// Consumes and ignores touches until the image has been fitted.
				return true;
			}
			scaleDetector.onTouchEvent(event);
			// 多指时取各手指的中心点拖动
			float x = 0, y = 0;
			int count = event.getPointerCount();
			for (int i = 0; i < count; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= count;
			y /= count;
			// Adding or lifting a finger makes the centroid jump. The reference point is therefore
			// reset, and that event moves nothing.
			if (count != lastPointerCount) {
				lastPointerCount = count;
				lastX = x;
				lastY = y;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				matrix.postTranslate(x - lastX, y - lastY);
				checkBounds();
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastPointerCount = 0;
				break;
			}
			return true;
		}

		public Bitmap clip() {
			// Renders the whole transformed view, so the result is frame-sized at screen
			// resolution, not at the source bitmap's resolution. The minimum size of 1 keeps
			// createBitmap valid before layout.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1),
					Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			draw(new Canvas(bitmap));
			Rect frame = getFrame(this);
			// Keeps the crop rectangle inside the rendered bitmap, so the second createBitmap call
			// gets valid bounds.
			frame.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			return Bitmap.createBitmap(bitmap, frame.left, frame.top,
					frame.width(), frame.height());
		}
	}

	/**
	 * 取景框：框外半透明遮罩，框为白色边线
	 */
	private class ClipBorderView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int borderWidth;

		public ClipBorderView(Context context) {
			super(context);
			borderWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Rect frame = getFrame(this);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xaa000000);
			// Four rectangles shade the bands above, below, left and right of the frame, leaving
			// the frame itself clear before the white outline is stroked.
			canvas.drawRect(0, 0, getWidth(), frame.top, paint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(borderWidth);
			paint.setColor(Color.WHITE);
			canvas.drawRect(frame, paint);
		}
	}
}
