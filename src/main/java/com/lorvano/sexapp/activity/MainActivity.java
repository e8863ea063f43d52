/*
 * Hosts the app's five main screens as embedded activities inside one ActivityGroup, switched from
 * a five-column bottom grid menu. A tap records the new position. Only when it differs from the
 * previous one are the icons restyled and the chosen activity started through the local activity
 * manager, its window view replacing whatever the flipper held. The cart count saved in shared
 * preferences is remembered at start and rechecked on each resume to refresh the menu, and a
 * stored "from_detail" flag sends the user straight to the cart tab. Back needs two presses to
 * exit, and a test menu appears only in test mode.
 */
package com.lorvano.sexapp.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorvano.sexapp.MyApplication;
import com.lorvano.sexapp.R;
import com.lorvano.sexapp.action.CheckUpdateAcition;
import com.lorvano.sexapp.adapter.GridMenuAdapter;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.util.SPUtil;

public class MainActivity extends ActivityGroup {
	private ViewFlipper viewFilpper;
	private final int menuItemConunt = 5;
	private GridView menuGridView;
	private GridMenuAdapter bottomMenuAdapter;
	/**
	 * Indexed by menu position, so the order here must match the *_INDEX constants below: bbs is
	 * position 3 and the personal centre is position 4.
	 */
	private int[] menuNorImages = { R.drawable.menu_order_nor,
			R.drawable.menu_cat_nor_icon, R.drawable.menu_shop_nor_icon,
			R.drawable.bbs_new, R.drawable.menu_person_nor_icon };
	private int[] menuPressImages = { R.drawable.menu_order_press,
			R.drawable.menu_cat_press_icon, R.drawable.menu_shop_press_icon,
			R.drawable.bbs_new_press, R.drawable.menu_person_press_icon };
	private ImageView[] imageView = new ImageView[menuItemConunt];
	private TextView[] textView = new TextView[menuItemConunt];
	public final String HOME_ACTIVITY = "home_activity";
	public final String CATEGORY_ACTIVITY = "category_activity";
	public final String CART_ACTIVITY = "cart_activity";
	public final String PERSONAL_ACTIVITY = "personal_center_activity";
	public final String BBS_ACTIVITY = "bbs_activity";
	public final int HOME_ACTIVITY_INDEX = 0;
	public final int CATEGORY_ACTIVITY_INDEX = 1;
	public final int CART_ACTIVITY_INDEX = 2;
	public final int BBS_ACTIVITY_INDEX = 3;
	public final int PERSONAL_ACTIVITY_INDEX = 4;
	/**
	 * clickPosition is the tab shown now and lastClickPosition the one before the latest tap. Both
	 * start at 0, which matches the home tab opened in onCreate. cartCount is the cart size last
	 * seen, compared in onResume.
	 */
	private int clickPosition, lastClickPosition, cartCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViews();
		init();
		switchActivity(HOME_ACTIVITY_INDEX);
	}

	private void init() {
		cartCount = SPUtil.sp.getInt("cart_count", 0);
		
		bottomMenuAdapter = new GridMenuAdapter(this, menuItemConunt);
		menuGridView.setAdapter(bottomMenuAdapter);
		menuGridView.setNumColumns(menuItemConunt);
		// A transparent selector, so the grid draws no default highlight; the selected tab is
		// marked by changeMenuIcon instead.
		menuGridView.setSelector(new ColorDrawable(0));
		menuGridView.setGravity(Gravity.CENTER);
		menuGridView.setBackgroundColor(getResources().getColor(R.color.menu_bcg_color));
		bottomMenuAdapter
				.setOnMenuClickListener(new GridMenuAdapter.onMenuClickListener() {

					public void onMenuItemClick(int position) {
						lastClickPosition = clickPosition;
						clickPosition = position;
						// Tapping the tab already shown does nothing, so its activity is not
						// restarted.
						if (lastClickPosition != clickPosition) {
							changeMenuIcon(position);
							switchActivity(position);
						}
					}
				});

		CheckUpdateAcition checkUpdate = new CheckUpdateAcition(MainActivity.this,
				false);
		checkUpdate.checkVersion();
	}

	private void findViews() {
		viewFilpper = (ViewFlipper) findViewById(R.id.main_flipper);
		menuGridView = (GridView) findViewById(R.id.bottom_menu);
	}

	/**
	 * Requires the grid to have laid out all five item views, because getChildAt returns only
	 * existing children. Each item view must contain the icon and name views.
	 */
	public void changeMenuIcon(int position) {
		LinearLayout tempLayout;
		for (int i = 0; i < menuItemConunt; i++) {
			tempLayout = (LinearLayout) menuGridView.getChildAt(i);
			imageView[i] = (ImageView) tempLayout
					.findViewById(R.id.bottom_menu_icon);
			textView[i] = (TextView) tempLayout
					.findViewById(R.id.bottom_menu_name);
		}

		// The chosen position gets its pressed icon and theme colour, and every other position
		// gets its normal icon and grey text.
		for (int i = 0; i < menuItemConunt; i++) {
			if (position == i) {
				imageView[i].setImageResource(menuPressImages[i]);
				textView[i].setTextColor(getResources().getColor(R.color.theme));
			} else {
				imageView[i].setImageResource(menuNorImages[i]);
				textView[i].setTextColor(getResources().getColor(R.color.c9));
			}
		}
	}

	public void switchActivity(int position) {
		Intent intent = null;
		String name = "";
		switch (position) {
		case HOME_ACTIVITY_INDEX:
			name = HOME_ACTIVITY;
			intent = new Intent(this, HomeActivity.class);
			goActivity(name, intent);
			break;

		case CATEGORY_ACTIVITY_INDEX:
			name = CATEGORY_ACTIVITY;
			intent = new Intent(this, CategoryActivity.class);
			goActivity(name, intent);
			break;

		case CART_ACTIVITY_INDEX:
			name = CART_ACTIVITY;
			intent = new Intent(this, CartActivity.class);
			goActivity(name, intent);
			break;

		case PERSONAL_ACTIVITY_INDEX:
			name = PERSONAL_ACTIVITY;
			intent = new Intent(this, PersonalActivity.class);
			goActivity(name, intent);
			break;
		case BBS_ACTIVITY_INDEX:
			name = BBS_ACTIVITY;
			intent = new Intent(this, BBSActivity.class);
			goActivity(name, intent);
			break;
		default:
			goActivity(name, intent);
			break;
		}
	}

	/**
	 * The name is the key under which the local activity manager keeps the embedded activity.
	 */
	private void goActivity(String name, Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window w = getLocalActivityManager().startActivity(name, intent);
		View view = w.getDecorView();
		// Clearing first keeps exactly one child in the flipper, so only the newly started
		// screen's view is held and shown.
		viewFilpper.removeAllViews();
		viewFilpper.addView(view);
		viewFilpper.showNext();
	}

	private long time = 0;

	// A second back press within 2.3 seconds exits the app
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// time starts at 0. Example: a press at event time 10000 ms stores 10000. A second
			// press at 11500 gives 1500, which is below 2300, so the app exits. A press at 13000
			// instead gives 3000, shows the toast again and stores 13000.
			if (event.getEventTime() - time < 2300) {
				MyApplication.appContext.exit();
				finish();
			} else {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				time = event.getEventTime();
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false keeps the options menu from being shown, so the test entry exists only
		// when the stored test flag or the test constant is set.
		boolean flag = false;
		if(SPUtil.sp.getBoolean("lanhm_test", false) || Constans.getInstance().isTest){
			menu.add(0, 0, 0, "英雄会");
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Any selected item opens TestActivity, since the only item ever added is the test entry.
		Intent intent = new Intent(this, TestActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_bottom,
				R.anim.out_to_top);
		
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(getIntent() != null && SPUtil.sp.getBoolean("from_detail", false)){
			// The flag is cleared before switching, so the redirect to the cart happens once each
			// time it is set.
			SPUtil.sp.edit().putBoolean("from_detail", false).commit();
			gotoCart();
		}
		
		// Refreshes the menu only when the stored count differs from the recorded one; callers
		// update the recorded value through setCartCount.
		if(cartCount != SPUtil.sp.getInt("cart_count", 0)){
			bottomMenuAdapter.notifyDataSetChanged();
		}
	}
	
	public void gotoCart(){
		// Recording the cart position first means a later tap on the cart tab counts as a reselect
		// and is ignored, while a tap elsewhere still switches screens.
		setPosition(CART_ACTIVITY_INDEX);
		changeMenuIcon(CART_ACTIVITY_INDEX);
		switchActivity(CART_ACTIVITY_INDEX);
	}
	
	public void hideConunt(){
		bottomMenuAdapter.notifyDataSetChanged();
	}
	
	
	public void setPosition(int position){
		lastClickPosition = position;
		clickPosition = position;
	}
	
	public void gotoActivity(Intent intent){
		startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom,
                R.anim.out_to_top);
	}
	
	public void gotoActivity(Class<?> cls){
		Intent intent = new Intent(this, cls);
		startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom,
                R.anim.out_to_top);
	}
	
	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}
}
