/*
 * Base class for the app's activities: it keeps each instance in an app-wide activity stack from
 * onCreate to onDestroy, attaches a swipe-back layout to all but a listed set of screens, and adds
 * slide transitions to opening and closing screens. Subclasses load data on their own threads and
 * pass a result code to myHandler, which runs on the UI thread and calls one of the empty hooks,
 * such as updataUI or getDataFail, for the subclass to override. layoutInit binds the shared
 * loading, no-data and no-network layouts, whose taps call getDataFromService again. onResume also
 * opens LockActivity when a lock was flagged and a lock password is stored.
 */
package com.lorvano.sexapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvano.sexapp.MyApplication;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.SplashActivity;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.CustomDialog;
import com.lorvano.sexapp.widget.SwipeBackLayout;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Stays null for the activities excluded in onCreate.
	 */
	protected SwipeBackLayout layout;
	public ImageView pointImageView, quan1, quan2;
	public RelativeLayout loadingLayout;// loading状态
	public LinearLayout noDataLayout;// 无数据状态
	public LinearLayout noNetLayout;// 无网络状态
	/**
	 * Assigned by subclasses; the handler dismisses it only for send codes 4 to 7.
	 */
	public Dialog progressDialog;
	public Context mContext;
	//这些变量要和子类的一样，子类中会通过what不同的值来区分
	public final int GET_DATA_FROM_SERVICE_SUCCESS = 0;
	/**
	 * Each code is a msg.what that myHandler maps to one hook: 0 to 3 are the first-load and
	 * more-load results, 4 to 9 are three pairs of send results.
	 */
	public final int GET_DATA_FROM_SERVICE_FAIL = 1;
	public final int GET_MORE_DATA_FROM_SERVICE_SUCCESS = 2;
	public final int GET_MORE_DATA_FROM_SERVICE_FAIL = 3;
	public final int SEND_DATA_TO_SERVICE_SUCCESS = 4;
	public final int SEND_DATA_TO_SERVICE_FAIL = 5;
	public final int SEND_DATA_TO_SERVICE_SUCCESS2 = 6;
	public final int SEND_DATA_TO_SERVICE_FAIL2 = 7;
	public final int SEND_DATA_TO_SERVICE_SUCCESS3 = 8;
	public final int SEND_DATA_TO_SERVICE_FAIL3 = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for subclasses and helpers that need a Context.
		mContext = this;
		// 添加activity到栈里面
		MyApplication.appContext.addActivity(this);

		// Home, cart, category, board, personal, splash and drag-image screens get no swipe-back
		// layout; every other subclass gets one.
		if (!(this instanceof HomeActivity)
				&& !(this instanceof CartActivity)
				&& !(this instanceof CategoryActivity)
				&& !(this instanceof BBSActivity)
				&& !(this instanceof PersonalActivity)
				&& !(this instanceof SplashActivity)
				&& !(this instanceof DragImageViewActivity)) {
			layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
					R.layout.swipeback_layout, null);
			layout.attachToActivity(this);
		}
	}

	/**
	 * Empty hook; the retry taps in layoutInit call it, so a subclass without an override just
	 * keeps showing the loading layout.
	 */
	public void getDataFromService() {
	}

	/**
	 * 传递参数的页面跳转
	 * 
	 * @param intent
	 */
	public void gotoActivity(Intent intent) {
		startActivity(intent);
		// The transition is set right after startActivity so it applies to that launch; all three
		// gotoActivity overloads slide the new screen in from the right.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 无参数的页面跳转
	 * 
	 * @param clazz
	 */
	public void gotoActivity(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void gotoActivity(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 设置标题，左边按钮图标，右边按钮图标。 提供了点击事件，直接在Activity里面重写点击方法就可以了
	 * 
	 * @param title
	 * @param leftId
	 * @param rightId
	 * @param onClickListener
	 */
	protected void setTitle(int title, int leftId, int rightId,
			View.OnClickListener onClickListener) {
		// Resolves the string resource and hands it to the String overload.
		setTitle(getResources().getString(title), leftId, rightId,
				onClickListener);
	}

	/**
	 * 设置标题，左边按钮图标，右边按钮图标。
	 * 
	 * @param title
	 * @param leftId
	 * @param rightId
	 * @param onClickListener
	 */
	protected void setTitle(String title, int leftId, int rightId,
			View.OnClickListener onClickListener) {
		// 标题的内容
		TextView textView = (TextView) findViewById(R.id.tvTitle);
		textView.setText(title);

		// 标题左数的图标
		if (leftId != 0) {
			ImageView ivLeft = (ImageView) findViewById(R.id.ltitle);
			ivLeft.setImageResource(leftId);
			ivLeft.setOnClickListener(onClickListener);
		} else {
			findViewById(R.id.ltitle).setVisibility(View.INVISIBLE);
		}

		// 标题右数的图标
		if (rightId != 0) {
			ImageView ivRight = (ImageView) findViewById(R.id.rtitle);
			ivRight.setImageResource(rightId);
			ivRight.setOnClickListener(onClickListener);
		} else {
			findViewById(R.id.rtitle).setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置标题，左边按钮图标，右边文字按钮。
	 * 
	 * @param title
	 * @param leftId
	 * @param rightString
	 * @param onClickListener
	 */
	protected void setTitle(String title, int leftId, String rightString,
			View.OnClickListener onClickListener) {
		// 标题的内容
		TextView textView = (TextView) findViewById(R.id.tvTitle);
		textView.setText(title);

		// 标题左数的图标
		if (leftId != 0) {
			ImageView ivLeft = (ImageView) findViewById(R.id.ltitle);
			ivLeft.setImageResource(leftId);
			ivLeft.setOnClickListener(onClickListener);
		} else {
			findViewById(R.id.ltitle).setVisibility(View.INVISIBLE);
		}

		// 标题右边的文字
		findViewById(R.id.rtitle).setVisibility(View.GONE);
		TextView tvRight = (TextView)findViewById(R.id.rprompt);
		tvRight.setText(rightString);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setOnClickListener(onClickListener);
	}

	/**
	 * The field initializer runs on the thread that builds the activity, the main thread, so this
	 * Handler posts to the main looper. Worker threads call handleMessage directly, and the post
	 * moves every hook call onto the UI thread, after any runOnUiThread work those threads queued
	 * earlier.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {

			myHandler.post(new Runnable() {
				@Override
				public void run() {
					// A success hides all three state layouts before the subclass fills its views.
					if (msg.what == GET_DATA_FROM_SERVICE_SUCCESS) {
						loadingLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.GONE);
						noNetLayout.setVisibility(View.GONE);

						updataUI();

					} else if (GET_DATA_FROM_SERVICE_FAIL == msg.what) {
						getDataFail();

					} else if (GET_MORE_DATA_FROM_SERVICE_SUCCESS == msg.what) {
						updataMoreUI();

					} else if (GET_MORE_DATA_FROM_SERVICE_FAIL == msg.what) {
						moreLoadFail();

					} else if (SEND_DATA_TO_SERVICE_SUCCESS == msg.what) {
						// Only a dialog that is showing gets closed; a null or hidden
						// progressDialog is skipped.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();// 销毁progressDialog
							progressDialog.cancel();
						}
						sendDataSuccess();

					} else if (SEND_DATA_TO_SERVICE_FAIL == msg.what) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();// 销毁progressDialog
							progressDialog.cancel();
						}
						sendDataFail();

					} else if (SEND_DATA_TO_SERVICE_SUCCESS2 == msg.what) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();// 销毁progressDialog
							progressDialog.cancel();
						}
						sendDataSuccess2();

					} else if (SEND_DATA_TO_SERVICE_FAIL2 == msg.what) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();// 销毁progressDialog
							progressDialog.cancel();
						}
						sendDataFail2();

					} else if (SEND_DATA_TO_SERVICE_SUCCESS3 == msg.what) {
						// Codes 8 and 9 leave progressDialog as it is.
						sendDataSuccess3();

					} else if (SEND_DATA_TO_SERVICE_FAIL3 == msg.what) {
						sendDataFail3();
					}
				}
			});
		}
	};

	/**
	 * The hooks below do nothing by default; a subclass overrides the ones for the codes it sends.
	 */
	public void updataUI() {
	};

	public void updataMoreUI() {
	};

	public void moreLoadFail() {
	};

	/**
	 * Default failure shows the no-data layout, and tapping that layout retries the load.
	 */
	public void getDataFail() {
		loadingLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		noNetLayout.setVisibility(View.GONE);
	};

	public void sendDataFail() {
	};

	public void sendDataSuccess() {
	};

	public void sendDataFail2() {
	};

	public void sendDataSuccess2() {
	};

	public void sendDataFail3() {
	};

	public void sendDataSuccess3() {
	};

	/**
	 * Looks views up in the current content view, so it must run after setContentView with a
	 * layout holding all six ids, and before setLoadingLayout or any hook that uses these layouts.
	 */
	public void layoutInit() {
		pointImageView = (ImageView) findViewById(R.id.pointImageView);
		quan1 = (ImageView) findViewById(R.id.quan1);
		quan2 = (ImageView) findViewById(R.id.quan2);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		noDataLayout = (LinearLayout) findViewById(R.id.nodataLayout);
		noNetLayout = (LinearLayout) findViewById(R.id.noNetLayout);

		noDataLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.GONE);
				getDataFromService();// 联网获取数据
			}
		});

		noNetLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Still offline: opens the system settings screen, or the wireless settings on SDK
				// 10 and below.
				if (!CCheckForm.isExistString(CCommon.getNetExtra())) {
					if (Build.VERSION.SDK_INT > 10) {
						startActivity(new Intent(
								android.provider.Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				} else {
					// Online again: shows the animated loading state and fetches again.
					loadingLayout.setVisibility(View.VISIBLE);
					setLoadingLayout();
					noNetLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.GONE);

					getDataFromService();// 联网获取数据
				}
			}
		});
	}

	/**
	 * Needs layoutInit first; starts a clockwise and a counter-clockwise rotation on the two rings
	 * and a frame animation on the point image.
	 */
	public void setLoadingLayout() {
		loadingLayout.setVisibility(View.VISIBLE);
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.rotate_cw);
		quan1.startAnimation(operatingAnim);
		Animation operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.rotate_ccw);
		quan2.startAnimation(operatingAnim2);
		pointImageView.setBackgroundResource(R.anim.loading_frames);
		// The background set just above is a frame animation resource, so the cast holds, and the
		// drawable has to be started by hand.
		AnimationDrawable frameAnimation = (AnimationDrawable) pointImageView
				.getBackground();
		frameAnimation.start();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
	}

	public void showDialog(String title, String cancelText, String otherText,
			String message, CustomDialog.ActionListener listener) {

		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelButton(cancelText);
		dialog.setOtherButtons(otherText);
		dialog.setListener(listener);
		dialog.show();
	}

	/**
	 * Fixed prompt with a "温馨提示" title and cancel and clear buttons; the other overload takes
	 * every text from the caller.
	 */
	public void showDialog(String message, CustomDialog.ActionListener listener) {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitle("温馨提示");
		dialog.setMessage(message);
		dialog.setCancelButton("取消");
		dialog.setOtherButtons("清除");
		dialog.setListener(listener);
		dialog.show();
	}

	/**
	 * type is a View visibility value applied to every view given; passing no views changes
	 * nothing.
	 */
	public void setHideShow(int type, View... v) {
		for (int i = 0; i < v.length; i++) {
			v[i].setVisibility(type);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This exit slide replaces the default close animation, both for back presses and for
		// finish below.
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.slide_out_right);// 设置activity的关闭动画
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The flag is read and cleared at once, so one raised flag brings up the lock screen at
		// most once, and only when a lock password is stored.
		boolean locked = MyApplication.isLocked;
		MyApplication.isLocked = false;
		if (locked && CCheckForm.isExistString(SPUtil.sp.getString("lockpassword", ""))) {
			startActivity(new Intent(this, LockActivity.class).putExtra("isLock", 1));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate, so each activity leaves the stack it joined.
		super.onDestroy();
		// 从栈里面移除activity
		MyApplication.appContext.removeActivity(this);
	}
}
