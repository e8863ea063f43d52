package com.lorvano.sexapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvano.sexapp.activity.BBSActivity;
import com.lorvano.sexapp.activity.CartActivity;
import com.lorvano.sexapp.activity.CategoryActivity;
import com.lorvano.sexapp.activity.HomeActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.activity.PersonalActivity;
import com.lorvano.sexapp.util.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void openTheAppShowsSplashThenTheHomeTab() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(ImageLoader.getInstance().isInited());
		assertFalse(splash.get().isFinishing());
		MainActivity main = AppDriver.start();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		AppDriver.waitFor(() -> home.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		assertEquals(View.GONE, home.findViewById(R.id.noNetLayout).getVisibility());
	}

	@Test
	public void bottomMenuSwitchesTabsMarksTheIconAndShowsTheCartCount() {
		SPUtil.sp.edit().putInt("cart_count", 3).commit();
		MainActivity main = AppDriver.start();
		View badge = ((GridView) main.findViewById(R.id.bottom_menu)).getChildAt(2).findViewById(R.id.count_tv);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", ((TextView) badge).getText().toString());
		Class<?>[] tabs = { HomeActivity.class, CategoryActivity.class, CartActivity.class, BBSActivity.class,
				PersonalActivity.class };
		int[] marked = { R.drawable.menu_order_press, R.drawable.menu_cat_press_icon, R.drawable.menu_shop_press_icon,
				R.drawable.bbs_new_press, R.drawable.menu_person_press_icon };
		for (int i = tabs.length - 1; i >= 0; i--) {
			assertEquals(tabs[i], AppDriver.tab(main, i).getClass());
			for (int j = 0; j < tabs.length; j++) {
				assertEquals(i == j, shadowOf(icon(main, j).getDrawable()).getCreatedFromResId() == marked[j]);
			}
		}
	}

	@Test
	public void backTwiceWithinTheIntervalLeavesTheApp() {
		MainActivity main = AppDriver.start();
		long now = SystemClock.uptimeMillis();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(now, now + 3000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(now, now + 4000, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(main.isFinishing());
		assertTrue(main.getLocalActivityManager().getCurrentActivity().isFinishing());
	}

	private static ImageView icon(MainActivity main, int index) {
		return (ImageView) ((GridView) main.findViewById(R.id.bottom_menu)).getChildAt(index)
				.findViewById(R.id.bottom_menu_icon);
	}
}
