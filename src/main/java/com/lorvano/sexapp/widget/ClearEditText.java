/*
 * Adds a clear button to an EditText. The text and focus callbacks show the icon in the right
 * compound-drawable slot only while the field is focused and not empty. The touch handler clears
 * the text when a finger lifts over that icon. Whether the icon is showing is read straight from
 * that slot, so the slot itself holds the state.
 */
package com.lorvano.sexapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右边显示清除图标，点击图标清空内容。
 * 右边图标可在布局中用 drawableRight 指定，否则用系统的清除图标。
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable, so a drawableRight set in XML becomes the clear icon.
		Drawable drawable = getCompoundDrawables()[2];
		if (drawable == null) {
			drawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
			int size = (int) (24 * getResources().getDisplayMetrics().density);
			// setCompoundDrawables draws a drawable only at its set bounds, so bounds are fixed
			// here: 24dp square for the system icon, and the intrinsic size for an XML one.
			drawable.setBounds(0, 0, size, size);
		} else {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
		}
		clearDrawable = drawable;
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		if (clearDrawable == null) {
			// onTextChanged can run while the superclass constructor applies XML text, before
			// clearDrawable is assigned.
			return; // 父类构造时还未初始化
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1],
				visible ? clearDrawable : null, drawables[3]);
	}

	private boolean isClearIconVisible() {
		return getCompoundDrawables()[2] != null;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		setClearIconVisible(hasFocus() && text.length() > 0);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()) {
			int right = getWidth() - getPaddingRight();
			// Only x is checked, against the band just inside the right padding; with a width of
			// 300, paddingRight 10 and an icon 48 wide, a lift between 242 and 290 clears the
			// field.
			boolean touchIcon = event.getX() > right - clearDrawable.getBounds().width()
					&& event.getX() < right;
			if (touchIcon) {
				setText("");
			}
		}
		// super still handles the event, so focus and cursor behaviour carry on after clearing.
		return super.onTouchEvent(event);
	}
}
