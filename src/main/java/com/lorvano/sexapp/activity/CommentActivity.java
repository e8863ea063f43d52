/*
 * Lets the user write a comment of at most 100 counted characters on the product whose id and name
 * arrive as intent extras, and submit it. Typing passes through a TextWatcher that trims the text
 * back to the limit and refreshes the remaining-count label. Submitting validates the text, shows
 * a loading dialog, and sends account, comment and product id from a background thread. The reply
 * is turned into a success or fail message code for myHandler, and sendDataSuccess and
 * sendDataFail show the outcome.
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

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;

/**
 * @Title 类名 用户评论
 */
public class CommentActivity extends BaseActivity {

	// 评论编辑框
	private EditText contentEditText;

	// 评论限制字数
	private static final int MAX_COUNT = 100;
	
	// 评论剩余字数
	private TextView countTextView;

	// 商品ID
	private String goodsid;

	private String goodsname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE makes the layout shrink when the keyboard opens, so the submit button
		// stays reachable.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘不自动弹出
		setContentView(R.layout.comment);

		// goodsid is not shown on screen; it is only sent with the comment in sendFeedback.
		goodsid = getIntent().getStringExtra("goodsid");
		goodsname = getIntent().getStringExtra("goodsname");
		setTitle("产品评论", R.drawable.back, 0, this);
		findView();
		init();
	}

	private void findView() {
		TextView productNameTextView = (TextView) findViewById(R.id.textview_commentgoodsname);
		productNameTextView.setText("商品:" + goodsname);
		// 评论
		contentEditText = (EditText) findViewById(R.id.edittext_comment);
		// 评论剩余字数
		countTextView =  (TextView) findViewById(R.id.textView_comment_count);
		
		// 提交
		findViewById(R.id.button_goto_submitcomment).setOnClickListener(this);
	}

	private void init() {
		contentEditText.addTextChangedListener(mTextWatcher);
		contentEditText.setSelection(contentEditText.length());// 将光标移至文字末尾
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_goto_submitcomment:
			gotoSubmit();
			break;
		// ltitle closes the screen without submitting anything.
		case R.id.ltitle:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title 方法名 提交评论
	 */
	public void gotoSubmit() {

		String commentContent = String.valueOf(contentEditText.getText());

		// 晃动控件
		Animation shakeAnim = AnimationUtils.loadAnimation(this,
				R.anim.shake_x);

		// An empty comment shows a toast and shakes the box; no dialog is shown and no request is
		// made.
		if (!CCheckForm.isExistString(commentContent)) {

			showToast("请输入评论内容");
			contentEditText.startAnimation(shakeAnim);

		} else {

			// The dialog is shown before sendFeedback, which dismisses it itself on the no-network
			// branch.
			progressDialog = CCommon.createLoadingDialog(this, "评论中，请稍候...");
			progressDialog.show();

			// 启动线程处理网络连接
			sendFeedback(commentContent);

		}
	}

	/**
	 * @Title 方法名 与服务器连接提交评论
	 */
	public void sendFeedback(final String content) {

		// A request starts only when CCommon.getNetExtra() is non-empty; otherwise the loading
		// dialog closes and a toast is shown.
		if (!TextUtils.isEmpty(CCommon.getNetExtra())) {
			new Thread() {

				@Override
				public void run() {

					Message msg = new Message();

					GetDataFromService dataService = new GetDataFromService(
							CommentActivity.this);

					// The account comes from SPUtil.sp under "lorvano_account", defaulting to ""
					// when absent.
					String result = dataService
							.sendCommentData(SPUtil.sp.getString("lorvano_account", ""), content, goodsid);

					// Only the literal reply "1" counts as success; null or any other value sets
					// the fail code.
					if ("1".equals(result)) {

						msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
					} else {

						msg.what = SEND_DATA_TO_SERVICE_FAIL;
					}

					myHandler.handleMessage(msg); // 交由Handler处理结果,更新UI

				}

			}.start();

		} else {

			progressDialog.dismiss();
			showToast("网络异常，请检查您的网络");
		}

	}

	@Override
	public void sendDataFail() {
		// The failure text is chosen by whether net extra information is currently present.
		if (CCheckForm.isExistString(CCommon
				.getNetExtra())) {

			showToast("评论失败");
		} else {

			showToast("评论失败，请检查网络连接是否正常。");
		}
	}

	@Override
	public void sendDataSuccess() {

		showToast("评论成功");
		finish();
	}
	
	
	// 限制输入字数
		private TextWatcher mTextWatcher = new TextWatcher() {

			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
				editStart = contentEditText.getSelectionStart();
				// With no selection, start and end are both the cursor position.
				editEnd = contentEditText.getSelectionEnd();

				// The listener is detached because s.delete below would otherwise re-enter
				// afterTextChanged.
				contentEditText.removeTextChangedListener(mTextWatcher);

				while (calculateLength(s.toString()) > MAX_COUNT) {
					// Removes text from one before the selection start through its end, then moves
					// both back by one, repeating until the counted length is at most MAX_COUNT;
					// for example, a 101-count text with the cursor at the end loses its last
					// character.
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				contentEditText.setSelection(editStart);// 光标跟着输入位置变化

				contentEditText.addTextChangedListener(mTextWatcher);

				setLeftCount();

			}

		};
	
	// ASCII字符按半个字计算
	private long calculateLength(CharSequence c) {
		// Characters with codes 1–126 count 0.5 and all others count 1; e.g. "ab中" gives
		// 0.5+0.5+1=2, and "abc" gives 1.5, which Math.round turns into 2. So 100 allows about 200
		// ASCII characters or 100 Chinese ones.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	private void setLeftCount() {
		countTextView.setText(String
				.valueOf((MAX_COUNT - getInputCount())));
	}

	private long getInputCount() {
		// The count is taken on trimmed text, so leading and trailing spaces do not reduce the
		// displayed remainder, although the limit loop does count them.
		return calculateLength(contentEditText.getText().toString()
				.trim());
	}

}
