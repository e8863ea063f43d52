/*
 * Debug screen with two slip switches whose states are kept in shared preferences: one flips the
 * is_open_log flag, the other switches the environment field of Constans between "test" and "http"
 * and stores the choice under environment. The two fields mirror the stored values; they are
 * loaded and the switches set after the listeners are attached.
 */
package com.lorvano.sexapp.activity;

import android.os.Bundle;
import android.view.View;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.OnChangedListener;
import com.lorvano.sexapp.widget.SlipButton;

public class TestActivity extends BaseActivity{
	
	private boolean is_open_log;
	private boolean istest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		setTitle("白桦林", R.drawable.top_logo, 0,this);
		
		SlipButton logSlipButton = (SlipButton) findViewById(R.id.logSlipButton);
		logSlipButton.SetOnChangedListener("log", new OnChangedListener() {
					@Override
					public void OnChanged(String strName, boolean checkState) {
						// The field is flipped instead of reading checkState, so it stays right
						// only while it starts equal to the switch, which the loading code below
						// arranges.
						is_open_log = !is_open_log;
						SPUtil.sp.edit().putBoolean("is_open_log", is_open_log).commit();
					}
				});
		
		SlipButton testSlipButton = (SlipButton) findViewById(R.id.testSlipButton);
		testSlipButton.SetOnChangedListener("test", new OnChangedListener() {
					@Override
					public void OnChanged(String strName, boolean checkState) {
						istest = !istest;
						if(istest){
							Constans.getInstance().environment = "test";
						}else{
							Constans.getInstance().environment = "http";
						}
						// Only the boolean is stored; the environment string is changed in memory
						// alone.
						SPUtil.sp.edit().putBoolean("environment", istest).commit();
					}
				});
		
		is_open_log = SPUtil.sp.getBoolean("is_open_log", false);
		if(is_open_log){
			logSlipButton.setChecked(true);
		}else{
			logSlipButton.setChecked(false);
		}
		
		istest = SPUtil.sp.getBoolean("environment", false);
		if(istest){
			testSlipButton.setChecked(true);
		}else{
			testSlipButton.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		default:
			break;
		}
	}

}
