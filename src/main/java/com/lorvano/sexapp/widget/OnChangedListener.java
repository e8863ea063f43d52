/*
 * Callback reporting a changed string result together with a checked state.
 */
package com.lorvano.sexapp.widget;

public interface OnChangedListener {
	public void OnChanged(String strRes, boolean checkState);
}
