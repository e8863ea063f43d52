/*
 * A dialog with a fixed layout: a title text plus a content container. Message views and one
 * shared button row are appended to the container in the order the setters are called, so calling
 * setMessage before the button setters places the text above the buttons. Every button uses the
 * same click handler. That handler dismisses the dialog, then reports the button's position to the
 * registered ActionListener.
 */
package com.lorvano.sexapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvano.sexapp.R;
import com.lorvano.sexapp.common.CCommon;

public class CustomDialog extends Dialog
{
	private Context context;
	private TextView tvTitle;
	private LinearLayout linlayCon;
	/**
	 * Created once by the first setButton call and reused, so all buttons share a single row.
	 */
	private View buttonGroupView = null;//按钮组view，设置第一个按钮时创建
	private ActionListener listener;
	/**
	 * The position in this array is the "which" value given to the listener, so reordering it
	 * changes what callers receive.
	 */
	private static final int[] buttonIds = new int[] {
		R.id.cd_bt_cancle, //取消按钮
		R.id.cd_bt_other1, //第一个其他按钮
		R.id.cd_bt_other2, //第二个其他按钮
	};
	
	
	/**
	 * 构造函数
	 * @param context
	 * @param theme
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.customdialog);
		this.context=context;
		
		// These lookups only find the views because setContentView ran first.
		tvTitle=(TextView) this.findViewById(R.id.cd_tv_title);
		linlayCon=(LinearLayout) this.findViewById(R.id.cd_lin_con);
	}

	/**
	 * 使用默认对话框主题的构造函数
	 * @param context
	 */
	public CustomDialog(Context context) {
		this(context, R.style.MY_DIALOG);
	}
	
	/**
	 * 设置监听器
	 * @param l
	 */
	public void setListener(ActionListener l){
		this.listener = l;
	}
	
	public void setTitle(String text){
		this.tvTitle.setText(text);
	}
	
	@Override
	public void setTitle(int id) {
		this.tvTitle.setText(id);
	}
	
	public void setMessage(String text) {
		//设置显示正文的自定义部分
		View messageView = LayoutInflater.from(context).inflate(R.layout.customdialogmessage, null);
		this.linlayCon.addView(messageView);
		
		TextView tvMessage = (TextView)messageView.findViewById(R.id.cdm_tv_message);
		tvMessage.setMaxHeight(CCommon.getWindowsHeight(0.5));//最大高度为窗口的一半
		// Html.fromHtml treats plain newlines as whitespace, so they are turned into explicit
		// breaks first.
		tvMessage.setText(Html.fromHtml(text.replaceAll("\n", "<br>")));//对换行修复
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());//使文本超出一页后可以滚动显示
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * 设置取消按钮,该文字不为空时才显示按钮
	 * @param buttonText 要显示的文字
	 */
	public void setCancelButton(String buttonText) {
		// A null or empty text adds no cancel button.
		if ( !TextUtils.isEmpty(buttonText) ) {
			setButton(R.id.cd_bt_cancle, buttonText);
		}
	}
	
	/**
	 * 设置其他按钮，有多少个参数就设置多少个按钮<br>
	 * 最多设置两个，超过两个，多余的按钮不显示
	 * @param buttonTexts 要显示的文字<br>
	 */
	public void setOtherButtons(String ... buttonTexts) {
		// With three texts, the first two fill other1 and other2 and the third is ignored.
		if ( buttonTexts == null || buttonTexts.length == 0) {
			return;
		}
		if ( buttonTexts.length >= 1){
			setButton(R.id.cd_bt_other1, buttonTexts[0]);
		}
		if ( buttonTexts.length >= 2){
			setButton(R.id.cd_bt_other2, buttonTexts[1]);
		}
	}
	
	private void setButton(int buttonId, String buttonText) {
		if ( this.buttonGroupView == null) {
			this.buttonGroupView = LayoutInflater.from(context).inflate(R.layout.customdialogbuttongroup, null);
			this.linlayCon.addView(this.buttonGroupView);
		}
		
		TextView button = (TextView)this.buttonGroupView.findViewById(buttonId);
		button.setText(buttonText);
		button.setOnClickListener(this.defaultListener);
		// The button is made visible explicitly, whatever its default state in the layout.
		button.setVisibility(View.VISIBLE);
	}
	
	private View.OnClickListener defaultListener = new View.OnClickListener () {
		@Override
		public void onClick(View buttonView) {
			// The dialog closes on any button click, even when no listener is set.
			CustomDialog.this.dismiss();//关闭本 对话框
			if ( CustomDialog.this.listener != null) { //通知回调
				// Matches the clicked view's id against buttonIds; a click on cd_bt_other2 reports
				// which = 2.
				for (int i = 0; i < buttonIds.length; i++) {
					if (buttonIds[i] == buttonView.getId()) {
						CustomDialog.this.listener.onClick(CustomDialog.this, i);
					}
				}
			}
		}
	};
	public interface ActionListener{
		/**
		 * 对话框中的按钮被点击
		 * @param dialog
		 * @param which 0 表示取消按钮，1 和 2 表示其他两个按钮
		 */
		void onClick(CustomDialog dialog, int which);
	}
}
