/*
 * Shows the splash layout and, 2000 ms later, opens MainActivity and finishes itself.
 */
package com.lorvano.sexapp;

import android.os.Bundle;
import android.os.Handler;

import com.lorvano.sexapp.activity.BaseActivity;
import com.lorvano.sexapp.activity.MainActivity;

/**
 * 启动页：显示约2秒后进入主界面
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The no-argument Handler binds to this thread's looper, so run executes on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 用户已按返回离开启动页时不再进入主界面
				if (!isFinishing()) {
					gotoActivity(MainActivity.class);
					finish();
				}
			}
		}, 2000);
	}
}
