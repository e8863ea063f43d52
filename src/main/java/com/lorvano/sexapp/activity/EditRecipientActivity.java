/*
 * Edits an existing delivery recipient or creates a new one, depending on whether a RecipientBean
 * came in the "recipient" extra. When one arrives, its fields fill the form and isUpdata is set.
 * The title's right button checks the fields in order, copies them into the bean, marks it
 * default, and sends it from a background thread with editRecipientData. On success the bean is
 * returned to the caller with result code 2001 for an update or 2002 for a new entry. On failure
 * the bean's original default flag is put back.
 */
package com.lorvano.sexapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.bean.RecipientBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.net.GetDataFromService;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.widget.city.CityPicker;

/**
 * 编辑收货人
 * 
 */
public class EditRecipientActivity extends BaseActivity {

	// 收货人
	private EditText recipientEditText;
	
	// 手机号
	private EditText phoneEditText;
	
	// 地址
	private EditText addressEditText;
	
	// 区域
	private TextView areaTextView;
	
	// 是否默认
	private String isDefault = "0";
	
	// 收货人信息
	RecipientBean recipientBean;
	
	// 更新数据
	private boolean isUpdata;
	
	// 选择省份地址
	private CityPicker cityPicker;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recipient);

		recipientBean = (RecipientBean) getIntent().getSerializableExtra(
				"recipient");

		setTitle("编辑收货人", R.drawable.back, "完成", this);
		findview();
		init();
	}

	private void findview() {
		recipientEditText = (EditText) findViewById(R.id.edittext_recipient_name);
		phoneEditText = (EditText) findViewById(R.id.edittext_recipient_phone);
		addressEditText = (EditText) findViewById(R.id.edittext_recipient_address);
		areaTextView = (TextView) findViewById(R.id.textview_edit_address);
		areaTextView.setOnClickListener(this);
		
		// 选择地址方法
		cityPicker = (CityPicker) findViewById(R.id.citypicker);
		// When the picker reports a completed selection, its city string becomes the area text; a
		// false selection leaves the area unchanged.
		cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
			
			@Override
			public void selected(boolean selected) {
			
				if (selected)
				areaTextView.setText(cityPicker.getCity_string());
				
			}
		}); 

	}

	private void init() {

		if (recipientBean != null) {

			// isUpdata decides both the second argument to editRecipientData and the result code
			// in sendDataSuccess.
			isUpdata = true;

			recipientEditText.setText(recipientBean.getName());
			phoneEditText.setText(recipientBean.getPhone());
			addressEditText.setText(recipientBean.getAddress());
			areaTextView.setText(recipientBean.getArea());
			// The original flag is kept here because saving overwrites the bean's flag with "1",
			// and sendDataFail restores it from this field.
			isDefault = recipientBean.getIsdefault();

		} else {

			isUpdata = false;
			// A blank bean is created so the save branch always has an object to fill.
			recipientBean = new RecipientBean();

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ltitle:

			finish();
			break;
		case R.id.rprompt:

			String recipient = recipientEditText.getText().toString();
			String phone = phoneEditText.getText().toString();
			String address = addressEditText.getText().toString();
			String area = areaTextView.getText().toString();

			// Fields are checked in the order name, area, phone, address; only the first missing
			// one gets a toast, and nothing is sent.
			if (!CCheckForm.isExistString(recipient)) {
				Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
			} else if (!CCheckForm.isExistString(area)) {
				Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
			} else if (!CCheckForm.isExistString(phone)) {
				Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
			} else if (!CCheckForm.isExistString(address)) {
				Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			} else {
				recipientBean.setName(recipient);
				recipientBean.setPhone(phone);
				recipientBean.setAddress(address);
				recipientBean.setArea(area);
				// Every saved recipient is marked default, whatever it was before.
				recipientBean.setIsdefault("1");

				sendRecipientData();
			}

			break;

		case R.id.textview_edit_address:
			// Tapping the area hides the keyboard so the city picker is not covered.
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
	          inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  		
			
			break;

		default:
			break;

	}
}

	/**
	 * @Title 方法名 把收货人信息发送到后台
	 */
	private void sendRecipientData() {

		progressDialog = CCommon.createLoadingDialog(this, "操作中，请稍候...");
		progressDialog.show();

		new Thread() {

			@Override
			public void run() {

				Message msg = new Message();

				GetDataFromService dataService = new GetDataFromService(
						EditRecipientActivity.this);

				String result = dataService.editRecipientData(recipientBean,
						isUpdata);

				// Here the reply "0" means success; any other value, including null, is a failure.
				if ("0".equals(result)) {

					// 操作成功
					msg.what = SEND_DATA_TO_SERVICE_SUCCESS;
				} else {

					msg.what = SEND_DATA_TO_SERVICE_FAIL;
				}

				// 交由Handler处理结果,更新UI
				myHandler.handleMessage(msg);
			}
		}.start();
	}

	@Override
	public void sendDataFail() {
		showToast("操作失败，请重试");
		recipientBean.setIsdefault(isDefault);
	}

	@Override
	public void sendDataSuccess() {

		Intent intent = new Intent();
		intent.putExtra("recipient", recipientBean);
		int code;
		// An edited recipient returns 2001 and a newly added one returns 2002, so the caller can
		// tell the two apart.
		if (isUpdata) {
			code = 2001;
		} else {
			code = 2002;
		}
		setResult(code, intent);

		finish();
	}

}
