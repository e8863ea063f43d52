/*
 * Collects feedback text and a contact detail and submits both on a background thread through
 * GetDataFromService. A TextWatcher trims the text to a weighted length of MAX_COUNT and refreshes
 * the remaining-count label. gotoSubmit checks both fields, shows the loading dialog and calls
 * sendFeedback, whose result code is posted to myHandler. sendDataSuccess closes the screen;
 * sendDataFail's message depends on whether a network extra is present.
 */
package com.lorvano.sexapp.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.R.id;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;

public class FeedBackActivity extends BaseActivity {
	private EditText contentEditText;
	private EditText LinkEditText;
	private TextView countTextView;

	/**
	 * Measured in calculateLength's weighted units, so 200 allows up to 400 ASCII characters or
	 * 200 other characters.
	 */
	private static final int MAX_COUNT = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 前者控制软键盘的状态，后者控制布局空间如何调整
		setContentView(R.layout.activity_feedback);

		setTitle("问题反馈", R.drawable.side_back_selector, 0, this);

		findView();
		init();
	}

	private void findView() {
		contentEditText = (EditText) findViewById(R.id.contentEditText);
		LinkEditText = (EditText) findViewById(R.id.LinkEditText);
		countTextView = (TextView) findViewById(R.id.countTextView);

		findViewById(R.id.submitButton).setOnClickListener(this);

	}

	private void init() {
		contentEditText.addTextChangedListener(mTextWatcher);
		// Places the cursor at the end of any preset text.
		contentEditText.setSelection(contentEditText.length());
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		// The cursor range is captured before trimming, so the deletions remove characters just
		// before the cursor rather than at the end of the text.
		private int editStart;

		private int editEnd;

		@Override
		public void afterTextChanged(Editable s) {
			editStart = contentEditText.getSelectionStart();
			editEnd = contentEditText.getSelectionEnd();

			// 先去掉监听器，否则会出现栈溢出
			contentEditText.removeTextChangedListener(mTextWatcher);

			// 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
			// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
			while (calculateLength(s.toString()) > MAX_COUNT) {
				// Removes the character before the cursor until the text fits.
				s.delete(editStart - 1, editEnd);
				// Each pass moves the cursor back one place, so the next deletion removes the next
				// earlier character.
				editStart--;
				editEnd--;
			}
			contentEditText.setSelection(editStart);

			// 恢复监听器
			contentEditText.addTextChangedListener(mTextWatcher);

			// The label is refreshed after trimming, so it never shows a negative remainder caused
			// by the removed characters.
			setLeftCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case id.submitButton:// 提交
			gotoSubmit();
			break;
		case id.ltitle:// 回退
			finish();
			break;
		}
	}

	public void gotoSubmit() {
		String suggContent_string = String.valueOf(contentEditText.getText());// 用户建议的内容
		String LinkContent_string = String.valueOf(LinkEditText.getText());// 用户的联系方式

		Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		// The content is checked first, so the contact field is only flagged once some content has
		// been entered.
		if (!CCheckForm.isExistString(suggContent_string)) {
			Toast.makeText(this, "告诉我们一些什么", Toast.LENGTH_SHORT).show();
			contentEditText.startAnimation(shakeAnim);
		} else if (!CCheckForm.isExistString(LinkContent_string)) {
			Toast.makeText(this, "请填写您的联系方式", Toast.LENGTH_SHORT).show();
			LinkEditText.startAnimation(shakeAnim);
		} else {
			progressDialog = CCommon.createLoadingDialog(this, "反馈中，请稍候...");// 等待画面
			progressDialog.show();
			sendFeedback(suggContent_string, LinkContent_string);
		}
	}

	public void sendFeedback(final String suggContent, final String LinkContent) {
		if (TextUtils.isEmpty(CCommon.getNetExtra())) {
			progressDialog.dismiss();// gotoSubmit showed it; no request will close it
			showToast("网络异常，请检查您的网络");
		} else {
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();

					GetDataFromService dataService = new GetDataFromService(FeedBackActivity.this);
					String str = dataService.sendFeedBackData(suggContent, LinkContent);

					// Only the exact reply "0" counts as success.
					if ("0".equals(str)) {
						msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
					} else {
						msg.what = SEND_DATA_TO_SERVICE_FAIL;
					}

					myHandler.handleMessage(msg);
				};
			}.start();
		}
	}

	@Override
	public void sendDataFail() {
		// When a network extra is present, the failure is blamed on the request; otherwise the
		// message asks the user to check the connection.
		if (CCheckForm.isExistString(CCommon.getNetExtra())) {
			Toast.makeText(this, "反馈失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "反馈失败，请检查网络连接是否正常。", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void sendDataSuccess() {
		showToast("反馈成功");
		// Closes the screen after a successful submit, so the same feedback is not sent twice.
		finish();
	}
	
	/**
	 * 计算输入内容的长度
	 */
	private long calculateLength(CharSequence c) {
		// A double holds the half steps until the final rounding.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			// Codes 1 to 126 count as half a unit and all others as one. For example, "ab中" gives
			// 0.5+0.5+1 = 2, and "abc" gives 1.5, which rounds to 2.
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 刷新剩余输入字数
	 */
	private void setLeftCount() {
		// Shows MAX_COUNT minus the weighted length of the current text.
		countTextView.setText(String.valueOf((MAX_COUNT - getInputCount())));
	}

	/**
	 * 获取用户输入的内容字数
	 */
	private long getInputCount() {
		// The text is trimmed first, so leading and trailing spaces do not reduce the shown
		// remainder.
		return calculateLength(contentEditText.getText().toString().trim());
	}

}
