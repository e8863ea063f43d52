/*
 * Wraps a single list child and lets the user pull it down from the top to start a refresh.
 * Touches pass through onInterceptTouchEvent, which takes over the gesture once a downward move
 * passes the touch slop, and then through onTouchEvent, which moves the list and decides on
 * release whether to refresh. setRefreshing and the touch handlers share the refreshing flag and
 * the drag state, and both move the list through moveTarget. The spinner sits in a fixed band at
 * the top of the layout and shows once the list slides down past it.
 */
package com.lorvano.sexapp.pullRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * 下拉刷新布局：包裹一个列表，列表在顶部时向下拉过阈值后松手，回调 OnRefreshListener.onRefresh()，
 * 并显示进度圈，直到 setRefreshing(false)。
 */
public class PullRefreshLayout extends ViewGroup {

	/**
	 * Found lazily by getTarget and then cached for the life of the view, so children added later
	 * are never considered.
	 */
	private View target; // 被包裹的列表
	private ProgressBar progressBar;
	private int refreshStyle; // 只保存，进度圈只有一种样式
	private boolean refreshing;
	private OnRefreshListener listener;

	private int touchSlop;
	private int spinnerSize; // 进度圈大小
	/**
	 * Also the height of the top band that the spinner is centred in, so a list pulled exactly
	 * this far fully uncovers the spinner.
	 */
	private int refreshDistance; // 松手即刷新的下拉距离
	private float initialY;
	private boolean beingDragged;

	public PullRefreshLayout(Context context) {
		this(context, null);
	}

	public PullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		spinnerSize = (int) (36 * density);
		refreshDistance = (int) (64 * density);
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		// Added in the constructor, before any XML children, so the spinner is child 0 and is
		// drawn beneath the list; moving the list down is what reveals it.
		addView(progressBar);
	}

	public void setRefreshStyle(int type) {
		refreshStyle = type;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置刷新状态，false 表示刷新结束，列表回到顶部
	 */
	public void setRefreshing(boolean refreshing) {
		// Returning on an unchanged state stops repeated calls from restarting the slide
		// animation.
		if (this.refreshing == refreshing) {
			return;
		}
		this.refreshing = refreshing;
		if (refreshing) {
			progressBar.setVisibility(View.VISIBLE);
			moveTarget(refreshDistance, true);
		} else {
			progressBar.setVisibility(View.GONE);
			moveTarget(0, true);
		}
	}

	private View getTarget() {
		if (target == null) {
			// Takes the first child that is not the spinner; with XML inflation that is the first
			// declared child.
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != progressBar) {
					target = getChildAt(i);
					break;
				}
			}
		}
		return target;
	}

	private void moveTarget(float offset, boolean animate) {
		View child = getTarget();
		if (child == null) {
			return;
		}
		// Cancelling first stops a slide still running from overriding the new position.
		child.animate().cancel();
		if (animate) {
			child.animate().translationY(offset).setDuration(200).start();
		} else {
			child.setTranslationY(offset);
		}
	}

	private boolean canPull() {
		View child = getTarget();
		// canScrollVertically(-1) is false only when the list is already at its top, so a pull
		// starts only from there and never while a refresh is showing.
		return isEnabled() && !refreshing && child != null
				&& !child.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move larger than the slop counts; once beingDragged is true,
			// returning it hands the rest of the gesture to onTouchEvent.
			if (ev.getY() - initialY > touchSlop) {
				beingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			beingDragged = false;
			// Claims the gesture only if a pull is possible, so a down that no child consumed is
			// not kept when the list cannot be pulled.
			return canPull();
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - initialY;
			if (!beingDragged && dy > touchSlop && canPull()) {
				beingDragged = true;
			}
			if (beingDragged) {
				// 阻尼：手指移动距离的一半，最多两倍阈值
				float offset = Math.max(0, Math.min(dy / 2, refreshDistance * 2));
				progressBar.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
				moveTarget(offset, false);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				View child = getTarget();
				// Only a real finger lift at or past the threshold refreshes; ACTION_CANCEL always
				// springs back.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& child.getTranslationY() >= refreshDistance) {
					// The list animates to the threshold and the spinner stays visible before the
					// listener runs, so the listener sees refreshing already true.
					setRefreshing(true);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					progressBar.setVisibility(View.GONE);
					moveTarget(0, true);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		View child = getTarget();
		if (child != null) {
			// The list is sized exactly to the padded interior, clamped at zero so that large
			// padding cannot produce a negative spec.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
		}
		progressBar.measure(MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(spinnerSize, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		View child = getTarget();
		if (child != null) {
			child.layout(left, top, left + child.getMeasuredWidth(),
					top + child.getMeasuredHeight());
		}
		int spinnerLeft = (r - l - spinnerSize) / 2;
		// The spinner is centred horizontally and centred inside the threshold band; with a
		// threshold of 64 and a spinner of 36, its top is paddingTop + 14.
		int spinnerTop = top + (refreshDistance - spinnerSize) / 2;
		progressBar.layout(spinnerLeft, spinnerTop, spinnerLeft + spinnerSize,
				spinnerTop + spinnerSize);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
