/*
 * Lazily created singleton over the private preferences file "com_lorvano_userinfo". init must run
 * before the other methods, because sp stays null until then.
 */
package com.lorvano.sexapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

	public static SharedPreferences sp;
	private static SPUtil spUtil = null;

	private SPUtil() {

	}

	public static SPUtil getInstance() {
		if (spUtil == null) {
			spUtil = new SPUtil();
		}
		return spUtil;
	}

	public void init(Context context) {
		sp = context.getSharedPreferences("com_lorvano_userinfo",
				context.MODE_PRIVATE);
	}

	public boolean isFirstRun() {
		// Reads true until setFirstRun stores a value.
		return sp.getBoolean("isFirstRun", true);
	}

	public void setFirstRun(boolean isFirstRun) {
		sp.edit().putBoolean("isFirstRun", isFirstRun)
				.commit();
	}
}
