/*
 * Login screen. Both fields must be non-empty, and an empty one is shaken with a prompt. A loading
 * dialog is then shown while the account and password go to GetDataFromService.sendLogin on a
 * background thread. A reply of "0" is success and finishes the screen; any other reply is kept in
 * code and reported through sendDataFail. Registration is opened for a result, and returning with
 * result code 1001 while an account and password are stored counts as a login.
 */
package com.lorvano.sexapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity {
	ClearEditText accountEditText;
	ClearEditText passwordEditText;
	/**
	 * Last reply from sendLogin; on failure its text is shown as the toast message.
	 */
	String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("登录", R.drawable.img_back, 0, this);
		findview();
		init();
	}

	private void findview() {
		accountEditText = (ClearEditText) findViewById(R.id.account_edittext);
		passwordEditText = (ClearEditText) findViewById(R.id.password_edittext);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	private void init() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn:// 注册按钮
			MobclickAgent.onEvent(this, "event_035");
			Intent intent = new Intent(this, RegisterActivity.class);
			// Opened with request code 1001; onActivityResult tests the result code, not this
			// request code.
			gotoActivity(intent, 1001);
			break;
		case R.id.login_btn:// 登录按钮
			gotoLogin();
			break;
		case R.id.ltitle:// 后退
			finish();
			break;
		default:
			break;
		}

	}

	private void gotoLogin() {// 登录账号

		final String accountString = accountEditText.getText().toString();
		final String passwordString = passwordEditText.getText().toString();

		if (!CCheckForm.isExistString(accountString)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(this,
					R.anim.alarm_shake);
			showToast("请输入账号");
			accountEditText.startAnimation(shakeAnim);
			return;
		}

		if (!CCheckForm.isExistString(passwordString)) {
			Animation shakeAnim = AnimationUtils.loadAnimation(this,
					R.anim.alarm_shake);
			showToast("请输入密码");
			passwordEditText.startAnimation(shakeAnim);
			return;
		}

		MobclickAgent.onEvent(this, "event_034");

		progressDialog = CCommon.createLoadingDialog(this, "登录中，请稍候...");
		progressDialog.show();

		loginAction(accountString, passwordString);
	}

	private void loginAction(final String accountString,
			final String passwordString) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						LoginActivity.this);
				code = dataService.sendLogin(accountString, passwordString);

				// Only the exact string "0" is success; null or any other value takes the fail
				// path.
				if ("0".equals(code)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL;
				}
				myHandler.handleMessage(msg);
			};
		}.start();
	}

	@Override
	public void sendDataFail() {
		// When a network extra is present, the failure is taken as a server reply and the returned
		// code is shown; otherwise a network-error message is shown.
		if (CCheckForm.isExistString(CCommon.getNetExtra())) {
			Toast.makeText(this, code, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "网络异常，请检查网络后重试",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void sendDataSuccess() {
		showToast("登录成功");
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A registration result is treated as a login only when both the stored account and
		// password are non-empty.
		if (resultCode == 1001) {
			String account = SPUtil.sp.getString("lorvano_account",
					"");
			String password = SPUtil.sp.getString(
					"lorvano_password", "");
			if (CCheckForm.isExistString(account)
					&& CCheckForm.isExistString(password)) {
				sendDataSuccess();
			}
		}
	}

}
