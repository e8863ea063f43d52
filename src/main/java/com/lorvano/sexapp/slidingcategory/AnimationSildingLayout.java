/*
 * Animates the right-hand sub-category list of a two-list category screen. startSildingInAnimation
 * slides the list in from the right edge. The intercept and touch handlers track a rightward
 * horizontal swipe that starts on that list, make the list follow the finger, and on release
 * either slide it out and report finish, or spring it back. initLayout must be called first,
 * because the touch and animation paths read rightList.
 */
package com.lorvano.sexapp.slidingcategory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 分类页的滑动布局：选中左边分类时，右边子分类列表从右侧滑入；
 * 在右边列表上向右滑动，列表滑出并回调 OnSildingFinishListener。
 */
public class AnimationSildingLayout extends RelativeLayout {

	private ListView leftList, rightList;
	private OnSildingFinishListener onSildingFinishListener;
	private int touchSlop;
	/**
	 * Raw screen coordinates of the down event; downX is set to -1 when the down did not land on
	 * the right list.
	 */
	private float downX, downY;
	/**
	 * Set in onInterceptTouchEvent and cleared on release; while it is true, onTouchEvent drives
	 * the list.
	 */
	private boolean isSilding;

	public AnimationSildingLayout(Context context) {
		this(context, null);
	}

	public AnimationSildingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void initLayout(ListView leftList, ListView rightList) {
		this.leftList = leftList;
		this.rightList = rightList;
	}

	public void setOnSildingFinishListener(
			OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * 右边列表从右侧滑入
	 * 
	 * @param position
	 *            选中的左边分类（每次选中都重新滑入）
	 */
	public void startSildingInAnimation(int position) {
		if (rightList == null) {
			return;
		}
		rightList.animate().cancel();
		// The view's animator keeps its listener between runs, so it is cleared here so that the
		// end of the slide-in does not run the slide-out callback.
		rightList.animate().setListener(null);
		rightList.setVisibility(View.VISIBLE);
		// Starting one full width to the right puts the list just off its own right edge before it
		// animates to its resting place.
		rightList.setTranslationX(getSlideWidth());
		rightList.animate().translationX(0).setDuration(300).start();
	}

	private void startSildingOutAnimation() {
		rightList.animate().cancel();
		rightList.animate().translationX(getSlideWidth()).setDuration(200)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Removing the listener keeps it from firing again on later animations of
						// the same view.
						rightList.animate().setListener(null);
						rightList.setVisibility(View.INVISIBLE);
						if (onSildingFinishListener != null) {
							onSildingFinishListener.onSildingFinish();
						}
					}
				}).start();
	}

	private int getSlideWidth() {
		int width = rightList.getWidth();
		// Before the list is laid out its width is 0, so the screen width is used to keep the
		// slide distance non-zero.
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 触摸点是否在右边列表上
	 */
	private boolean isOnRightList(MotionEvent ev) {
		if (rightList == null || rightList.getVisibility() != View.VISIBLE) {
			return false;
		}
		int[] location = new int[2];
		rightList.getLocationOnScreen(location);
		float x = ev.getRawX(), y = ev.getRawY();
		// Both the event's raw coordinates and getLocationOnScreen are in screen space, so they
		// can be compared directly.
		return x >= location[0] && x < location[0] + rightList.getWidth()
				&& y >= location[1] && y < location[1] + rightList.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			isSilding = false;
			if (!isOnRightList(ev)) {
				downX = -1;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			if (downX >= 0 && dx > touchSlop
					&& Math.abs(ev.getRawY() - downY) < dx) {
				isSilding = true;
			}
			break;
		}
		return isSilding;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSilding || rightList == null) {
			return super.onTouchEvent(ev);
		}
		// Clamping at zero keeps the list from being dragged left of its resting place.
		float dx = Math.max(0, ev.getRawX() - downX);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			rightList.setTranslationX(dx);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isSilding = false;
			// 滑过三分之一宽度则滑出，否则回弹
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& dx > rightList.getWidth() / 3) {
				startSildingOutAnimation();
			} else {
				rightList.animate().translationX(0).setDuration(200).start();
			}
			break;
		}
		return true;
	}

	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}
}
