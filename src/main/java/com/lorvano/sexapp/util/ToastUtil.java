/*
 * Keeps a single static Toast so that a new message replaces the one on screen.
 */
package com.lorvano.sexapp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短 Toast，复用同一个实例，连续提示时不会排队。
 */
public class ToastUtil {

	private static Toast toast = null;

	public static void showTextToast(Context context, String msg) {
		if (toast == null) {
			// The application context is used because the Toast outlives the screen that first
			// called this.
			toast = Toast.makeText(context.getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
