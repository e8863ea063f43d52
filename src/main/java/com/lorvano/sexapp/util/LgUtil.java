/*
 * Wraps android.util.Log behind the global isPrint switch; turning the switch off silences both
 * methods.
 */
package com.lorvano.sexapp.util;

import android.util.Log;

/**
 * Log工具，类似android.util.Log。 tag为空时使用"System.out"。
 * 
 */
public class LgUtil {
	public static boolean isPrint = true;

	public static void printLog(String tag, String type, String log) {
		if (isPrint) {
			if ("".equals(tag) || tag == null) {
				tag = "System.out";
			}
			// Only "i", "v", "w", "d" and "e" log; any other type writes nothing.
			if ("i".equals(type)) {
				Log.i(tag, log);
			}
			if ("v".equals(type)) {
				Log.v(tag, log);
			}
			if ("w".equals(type)) {
				Log.w(tag, log);
			}
			if ("d".equals(type)) {
				Log.d(tag, log);
			}
			if ("e".equals(type)) {
				Log.e(tag, log);
			}
		}
	}

	public static void printLog(String log) {
		if (isPrint) {
			Log.i("system.out", log);
		}
	}
}
