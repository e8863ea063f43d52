/*
 * Registers a new account from the entered account, nickname, password and chosen sex. Clicking
 * the register button checks the fields in order, stopping at the first problem with a toast and a
 * shake on that field. Valid input is sent on a background thread whose result code goes to
 * myHandler. On success the account, password, nickname and sex are saved to shared preferences,
 * result 1001 is set and the screen closes; on failure the toast depends on whether a network
 * extra is present. Only the two option rows change sex.
 */
package com.lorvano.sexapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 注册
 * 
 */
public class RegisterActivity extends BaseActivity {

	ClearEditText accountEditText, passwordEditText, nickNameEditText;
	private LinearLayout layout_men, layout_women;
	private ImageView menImageView, womenImageView;
	private int sex = 2;// 性别1：女2：男

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		setTitle("注册", R.drawable.icon_left, 0, this);
		findview();
		init();
	}

	private void findview() {
		accountEditText = (ClearEditText) findViewById(R.id.account_editText);
		passwordEditText = (ClearEditText) findViewById(R.id.password_editText);
		nickNameEditText = (ClearEditText) findViewById(R.id.login_nickname_editText);
		layout_men = (LinearLayout) findViewById(R.id.layout_men);
		layout_women = (LinearLayout) findViewById(R.id.layout_women);
		menImageView = (ImageView) findViewById(R.id.men_imageView);
		womenImageView = (ImageView) findViewById(R.id.women_imageView);

		layout_men.setOnClickListener(this);
		layout_women.setOnClickListener(this);
		findViewById(R.id.register_textView).setOnClickListener(this);
	}

	private void init() {
	}

	/**
	 * Checks run in order: account present, nickname present and at least 2 characters, password
	 * present and at least 6 characters; a 5-character password stops here, so no request is sent.
	 */
	private void gotoRegister() {
		String accountString = accountEditText.getText().toString();
		String passwordString = passwordEditText.getText().toString();
		String nicknameString = nickNameEditText.getText().toString();
		if (!CCheckForm.isExistString(accountString)) {
			setShakeAnim("请输入账号", accountEditText);
		} else if (!CCheckForm.isExistString(nicknameString)) {
			setShakeAnim("请输入昵称", nickNameEditText);
		} else if (nicknameString.length() < 2) {
			setShakeAnim("昵称太短", nickNameEditText);
		} else if (!CCheckForm.isExistString(passwordString)) {
			setShakeAnim("请输入密码", passwordEditText);
		} else if (passwordString.length() < 6) {
			setShakeAnim("请再次输入密码", passwordEditText);
		} else {
			MobclickAgent.onEvent(RegisterActivity.this, "event_036");
			registerAction(accountString, passwordString, nicknameString);
		}
	}

	private void registerAction(final String accountString,
			final String passwordString, final String nicknameString) {
		progressDialog = CCommon.createLoadingDialog(RegisterActivity.this,
				"正在注册，请稍候...");
		progressDialog.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				GetDataFromService dataService = new GetDataFromService(
						RegisterActivity.this);
				// sex is sent in its string form, "1" or "2".
				String code = dataService.sendRegister(accountString,
						passwordString, nicknameString,String.valueOf(sex));
				// A code of "0" is success; any other value, null included, is failure.
				if ("0".equals(code)) {
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS;// 注册成功
				} else {
					msg.what = SEND_DATA_TO_SERVICE_FAIL;// 注册失败
				}
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	@Override
	public void sendDataFail() {
		// A non-empty network extra gives the plain registration-failed toast; an empty one gives
		// the network-error toast instead.
		if (CCheckForm.isExistString(CCommon.getNetExtra())) {
			Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(RegisterActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT)
			.show();
		}
	}

	@Override
	public void sendDataSuccess() {
		showToast("注册成功");
		// The values are read from the fields again at success time and each key is written and
		// committed separately, so they are stored as the fields read at that moment.
		SPUtil.sp.edit()
				.putString("lorvano_account", accountEditText.getText().toString())
				.commit();
		SPUtil.sp
				.edit()
				.putString("lorvano_password", passwordEditText.getText().toString())
				.commit();
		SPUtil.sp
				.edit()
				.putString("lorvano_nickname",
						nickNameEditText.getText().toString()).commit();
		SPUtil.sp.edit().putString("lorvano_sex", String.valueOf(sex)).commit();
		// Result code 1001 lets the screen that started this one tell that registration succeeded.
		setResult(1001);
		finish();
	}

	/**
	 * ui上是用shake动画来显示错误，同时用toast提示
	 * 
	 * @param string
	 *            错误提示
	 * @param clearEditText
	 *            显示错误的view
	 */
	void setShakeAnim(String string, ClearEditText clearEditText) {
		Animation shakeAnim = AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.shake_x);
		showToast(string);
		clearEditText.startAnimation(shakeAnim);// 显示动画效果
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ltitle:
			finish();
			break;
		// Choosing an option swaps the two check icons and sets sex, 2 for this row and 1 for the
		// women row.
		case R.id.layout_men:
			menImageView.setImageResource(R.drawable.icon_select_s);
			womenImageView.setImageResource(R.drawable.icon_select_n);
			sex = 2;
			break;
		case R.id.layout_women:
			womenImageView.setImageResource(R.drawable.icon_select_s);
			menImageView.setImageResource(R.drawable.icon_select_n);
			sex = 1;
			break;
		case R.id.register_textView:// 注册按钮
			gotoRegister();
			break;
		default:
			break;
		}
	}

}
