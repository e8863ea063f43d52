/*
 * Mirrors one boolean preference into the global logging flag in LgUtil. onCreate opens the
 * preferences and registers a change listener, onStartCommand applies the current value, and later
 * edits to that key are applied at once through the listener until onDestroy unregisters it.
 */
package com.lorvano.sexapp.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.lorvano.sexapp.util.LgUtil;

/**
 * 日志开关服务：把测试页保存的 "is_open_log"（默认关）应用到 LgUtil.isPrint，
 * 并在该设置改变时立即生效。
 */
public class LogService extends Service {

	public static final String PREFS_NAME = "com_lorvano_userinfo";
	public static final String KEY_OPEN_LOG = "is_open_log";

	private SharedPreferences sp;
	/**
	 * Kept in a final field so the same instance that was registered is the one removed in
	 * onDestroy.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			if (KEY_OPEN_LOG.equals(key)) {
				applyLogSwitch();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		sp.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		applyLogSwitch();
		// onCreate always runs before this, so sp is set; if the system kills the service it is
		// not restarted until started again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		sp.unregisterOnSharedPreferenceChangeListener(listener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void applyLogSwitch() {
		LgUtil.isPrint = sp.getBoolean(KEY_OPEN_LOG, false);
	}
}
