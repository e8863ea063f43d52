/*
 * Fills the about screen with the app label and version name read from the app's own PackageInfo,
 * and closes when the title's ltitle view is clicked. If the package lookup throws
 * NameNotFoundException, only the stack trace is printed and both text views keep their layout
 * text.
 */
package com.lorvano.sexapp.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvano.sexapp.R;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle("关于", R.drawable.back, 0, this);

		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.about_name)).setText(info.applicationInfo
					.loadLabel(pm));
			((TextView) findViewById(R.id.about_version)).setText("版本 "
					+ info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		}
	}
}
