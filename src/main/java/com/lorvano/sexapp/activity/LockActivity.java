/*
 * Four input boxes form a PIN screen whose mode comes from the "isLock" extra: 2 (the default)
 * sets a PIN, 1 unlocks, and 0 clears the PIN after checking it. Typing a character moves focus to
 * the next box, and the PIN is the boxes' text joined in order, stored in SPUtil.sp under
 * "lockpassword". After five wrong tries within one instance, the time is stored under "locktime",
 * and further presses only check whether five minutes have passed. A successful set, unlock or
 * clear finishes the activity.
 */
package com.lorvano.sexapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.CDateTime;
import com.lorvano.sexapp.util.SPUtil;

import java.util.ArrayList;
import java.util.Date;

public class LockActivity extends Activity{
	private EditText editText1;
	private EditText editText2;
	private EditText editText3;
	private EditText editText4;
	private Button button;
	/**
	 * Box order, which both focus stepping and PIN concatenation follow.
	 */
	private ArrayList<EditText> mEditList = new ArrayList<EditText>();
	/**
	 * Mode from the intent: 0 clear, 1 unlock, 2 set.
	 */
	private int isLock;
	/**
	 * Wrong tries in this instance only. It stops at 5 until validateTime resets it to 0.
	 */
	private int num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		isLock = getIntent().getIntExtra("isLock", 2);
		findview();
		init();
	}

	private void findview() {
		
		editText1 = (EditText) findViewById(R.id.edit1);
		editText2 = (EditText) findViewById(R.id.edit2);
		editText3 = (EditText) findViewById(R.id.edit3);
		editText4 = (EditText) findViewById(R.id.edit4);
		
		mEditList.add(editText1);
		mEditList.add(editText2);
		mEditList.add(editText3);
		mEditList.add(editText4);

		editText1.addTextChangedListener(mTextWatcher);
		editText2.addTextChangedListener(mTextWatcher);
		editText3.addTextChangedListener(mTextWatcher);
		editText4.addTextChangedListener(mTextWatcher);
	
		button = (Button) findViewById(R.id.button);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Advances only when a box holds exactly one character, finding the focused box by its
			// id.
			if (s.length() == 1) {
				int done_input_id = getCurrentFocus().getId();
				for (int i = 0; i < mEditList.size(); i++) {
					if (mEditList.get(i).getId() == done_input_id) {

						int next_index = i + 1;
						// The last box has no next index; the out-of-range exception is swallowed,
						// so focus stays there.
						try {
							EditText next_edit = mEditList.get(next_index);
							next_edit.requestFocus();
						} catch (Exception e) {
						}

					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void init() {
		
		String string = "";
		if(0==isLock){
			string = "清除密码";
		}else if(1==isLock){
			string = "解锁";
		}else{
		    string="设置密码";
		}
		button.setText(string);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isLock == 2){
					lock();
				}else if(isLock == 1){
					unlock(false);
				}else if(isLock == 0){
					clearLock();
				}
			}
		});
	}
	
	private void clearLock(){
		// Clearing reuses the unlock path, so the correct PIN is still required before the stored
		// one is blanked.
		unlock(true);
	}
	
	
	private void lock(){
		StringBuffer sb = new StringBuffer();
		// Every box must be non-empty: the first empty box aborts with a prompt and nothing is
		// saved. Boxes "1", "2", "3", "4" store "1234".
		for(int i=0;i<mEditList.size();i++){
			String s = mEditList.get(i).getText().toString();
			if(CCheckForm.isExistString(s)){
				sb.append(s);
			}else{
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				sb.setLength(0);
				return;
			}
		}
		
		Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
		SPUtil.sp.edit().putString("lockpassword", sb.toString()).commit();
		finish();
	}
	
	
	private void unlock(boolean isClear){
		// Below five failures a press checks the PIN; at five, presses go only to validateTime.
		if(num!=5){
			StringBuffer sb = new StringBuffer();
			for(int i=0;i<mEditList.size();i++){
				String s = mEditList.get(i).getText().toString();
				if(CCheckForm.isExistString(s)){
					sb.append(s);
				}else{
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
					sb.setLength(0);
					return;
				}
			}

			if(sb.length()==0){
				Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
			}else{
				
				// The PIN is compared with the stored value, which reads as "" when none was set.
				if(sb.toString().equals(SPUtil.sp.getString("lockpassword", ""))){
					if(isClear){
						SPUtil.sp.edit().putString("lockpassword", "").commit();;
					}
					finish();
				}else{
					num++;
					if(num==5){
						// the five minutes run from the fifth wrong PIN, not from an earlier lockout or a later press
						SPUtil.getInstance();
						SPUtil.sp.edit().putString("locktime", CDateTime.getCurrentTimeString()).commit();
					}
					Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			try {
				validateTime();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void validateTime() throws Exception{
		String lastTime = SPUtil.sp.getString("locktime", "");
		Date nowTime = new Date();
	
		if(CCheckForm.isExistString(lastTime)){
			// Presses are refused until now passes locktime plus 300000 ms, after which num
			// returns to 0. For a lock at 10:00:00, a press at 10:04:59 is refused, and one at
			// 10:05:01 resets the count without checking the PIN.
			Date lastTime_date = CDateTime.overMS(lastTime, 300000);// 5分钟后的时间
			if(!nowTime.after(lastTime_date)){
				Toast.makeText(this, "请稍候重试", Toast.LENGTH_SHORT).show();
			}else{
				num=0;
			}
		}else{
			// With no stored lock time, the current time is stored now, so the wait runs from this
			// press.
			try {
				SPUtil.sp.edit().putString("locktime", CDateTime.getCurrentTimeString()).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
}
