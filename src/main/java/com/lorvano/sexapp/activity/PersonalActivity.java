/*
 * Personal center page that runs under a MainActivity parent and opens every other screen through
 * the parent's gotoActivity. onResume reloads the account, nickname, avatar and lock state from
 * SPUtil preferences each time the page shows, so changes made on other screens appear on return.
 * The service button shows a popup whose height animates open from 0. A background tap, the close
 * button or dialing the phone collapses it again. clickFlag is set on expand and cleared only when
 * a collapse ends, which stops repeated taps from restarting the expansion.
 */
package com.lorvano.sexapp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.ui.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.util.CCheckForm;
import com.lorvano.sexapp.util.SPUtil;
import com.lorvano.sexapp.widget.OnChangedListener;
import com.lorvano.sexapp.widget.SlipButton;
import com.umeng.analytics.MobclickAgent;

public class PersonalActivity extends BaseActivity {
	private TextView nameTextView, accountTextView;
	private SlipButton slipButton;
	private Button loginButton;
	private CircleImageView iv_head;
	private RelativeLayout dialogLayout;
	private View transparentBg;
	private LinearLayout popLayout;
	/**
	 * True from the start of an expand until a collapse finishes.
	 */
	private boolean clickFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		setTitle("个人中心", 0, R.drawable.btn_setting, this);
		findView();
		init();
	}

	private void findView() {
		nameTextView = (TextView) findViewById(R.id.tv_name);
		accountTextView = (TextView) findViewById(R.id.tv_account);
		slipButton = (SlipButton) findViewById(R.id.sb_leave);
		loginButton = (Button) findViewById(R.id.btn_login);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		findViewById(R.id.btn_phone).setOnClickListener(this);
		findViewById(R.id.btn_pop_close).setOnClickListener(this);
		((Button) findViewById(R.id.btn_phone)).setText(SPUtil.sp.getString(
				"servicephone", "400-555-0123").replace("-", ""));
		((TextView) findViewById(R.id.tv_title)).setText(SPUtil.sp.getString(
				"servicephone", "400-555-0123"));
		transparentBg = findViewById(R.id.bg);
		transparentBg.setOnClickListener(this);
		dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
		popLayout = (LinearLayout) findViewById(R.id.ll_popLayout);

		// These four entries share the onClick dispatch below.
		int[] ids = { R.id.btn_myorder, R.id.btn_collect, R.id.btn_feedback,
				R.id.btn_service };
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
	}

	private void init() {
		// Turning the switch on opens LockActivity with isLock 2, and turning it off opens it with
		// 0.
		slipButton.SetOnChangedListener("closeOffNo", new OnChangedListener() {
			@Override
			public void OnChanged(String strName, boolean checkState) {
				((MainActivity) getParent()).gotoActivity(new Intent(PersonalActivity.this, LockActivity.class).putExtra("isLock", checkState ? 2 : 0));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String account = SPUtil.sp.getString("lorvano_account", "");
		String nickname = SPUtil.sp.getString("lorvano_nickname", "");
		String icon = SPUtil.sp.getString("lorvano_icon", "");
		String sex = SPUtil.sp.getString("lorvano_sex", "");
		// The switch is on only when a lock password is saved. It is re-read on each resume so
		// that a change made in LockActivity shows on return.
		slipButton.setChecked(CCheckForm.isExistString(SPUtil.sp.getString("lockpassword", "")));
		// The user counts as logged in only when both the account and the nickname are non-empty;
		// otherwise the login button replaces the name lines.
		if (CCheckForm.isExistString(account)
				&& CCheckForm.isExistString(nickname)) {
			loginButton.setVisibility(View.GONE);
			setHideShow(View.VISIBLE, nameTextView, accountTextView);
			nameTextView.setText(nickname);
			accountTextView.setText("账号：" + account);
		} else {
			loginButton.setVisibility(View.VISIBLE);
			setHideShow(View.GONE, nameTextView, accountTextView);
		}
		// An icon longer than one character is loaded as an image address. Otherwise a default
		// avatar is chosen: sex "1" gets the girl image, and any other value, including empty,
		// gets the boy image.
		if (icon.length() > 1)
			ImageLoader.getInstance().displayImage(icon, iv_head);
		else {
			if (sex.equals("1"))
				iv_head.setImageResource(R.drawable.img_toux_girl);
			else
				iv_head.setImageResource(R.drawable.img_toux_boy);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			MobclickAgent.onEvent(this, "event_033");
			((MainActivity) getParent()).gotoActivity(LoginActivity.class);
			break;
		case R.id.iv_head:
			((MainActivity) getParent())
					.gotoActivity(EditRegisterActivity.class);
			break;
		case R.id.btn_myorder:
			MobclickAgent.onEvent(this, "event_025");
			((MainActivity) getParent()).gotoActivity(MyOrderActiviy.class);
			break;
		case R.id.btn_collect:
			MobclickAgent.onEvent(this, "event_030");
			String account = SPUtil.sp.getString("lorvano_account", "");
			// Favourites need a stored account; without one the login screen opens instead.
			if (CCheckForm.isExistString(account)) {
				((MainActivity) getParent()).gotoActivity(FavActivity.class);
				break;
			} else {
				((MainActivity) getParent()).gotoActivity(LoginActivity.class);
				break;
			}
		case R.id.btn_feedback:
			MobclickAgent.onEvent(this, "event_031");
			((MainActivity) getParent()).gotoActivity(FeedBackActivity.class);
			break;
		case R.id.btn_service:
			dialogLayout.setVisibility(View.VISIBLE);
			transparentBg.setVisibility(View.VISIBLE);
			animateExpanding(popLayout);
			break;
		// The background and the close button fall through to the same collapse.
		case R.id.bg:
		case R.id.btn_pop_close:
			animateCollapsing(popLayout);
			break;
		case R.id.btn_phone:
			MobclickAgent.onEvent(this, "event_032");
			// Dials the same stored number with dashes stripped. ACTION_CALL places the call
			// directly, which needs the CALL_PHONE permission. The popup then collapses.
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:"
							+ SPUtil.sp.getString("servicephone",
									"400-555-0123").replace("-", "")));
			startActivity(intent);
			animateCollapsing(popLayout);
			break;
		case R.id.rtitle:
			((MainActivity) getParent()).gotoActivity(SettingActivity.class);
			break;
		}

	}

	// Measures the view and animates its height open from 0; ignored while already expanded.
	public void animateExpanding(View view) {
		if (!clickFlag) {
			clickFlag = true;
			view.setVisibility(View.VISIBLE);
			// Unspecified specs let the view report its full natural height even though its layout
			// height may still be 0 from the last collapse.
			int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, heightSpec);
			ValueAnimator heightAnimator = createHeightAnimator(view, 0,
					view.getMeasuredHeight());
			heightAnimator.start();
		}
	}

	// Hides the keyboard, shrinks the view to 0 and then hides the popup layers.
	public void animateCollapsing(final View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// The collapse starts from the current on-screen height, so it also works on a popup that
		// is only partly open.
		int origHeight = view.getHeight();
		ValueAnimator heightAnimator = createHeightAnimator(view, origHeight, 0);
		heightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
				transparentBg.setVisibility(View.GONE);
				dialogLayout.setVisibility(View.GONE);
				// The flag is cleared only here, so an expand is refused until the collapse has
				// finished.
				clickFlag = false;
			}
		});
		heightAnimator.start();
	}

	// Animates the view's layout height from start to end.
	public static ValueAnimator createHeightAnimator(final View view,
			int start, int end) {
		// For example, from 0 to 300 the animator steps through integers over 500 ms, and each
		// step writes the height into the layout params, which forces a new layout.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		animator.setDuration(500);
		return animator;
	}
}
