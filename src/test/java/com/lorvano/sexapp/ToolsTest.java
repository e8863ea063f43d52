/*
 * Drives the shop app's personal-tab tools end to end under Robolectric against the ShopServer
 * stub: favourites, feedback, settings, update checks, about, the password lock and the hidden
 * test screen. Each test starts the app through AppDriver's static helpers, walks screens by view
 * id, and asserts on views, toasts, dialogs, notifications, started intents and the preferences in
 * SPUtil.sp. The private steps at the end open the shared screens and read dialogs, list rows and
 * notification views, so tests navigate the same way. Several tests change server values or the
 * network midway, so the order of steps inside a test matters.
 */
package com.lorvano.sexapp;

import static com.lorvano.sexapp.AppDriver.back;
import static com.lorvano.sexapp.AppDriver.click;
import static com.lorvano.sexapp.AppDriver.later;
import static com.lorvano.sexapp.AppDriver.launch;
import static com.lorvano.sexapp.AppDriver.logIn;
import static com.lorvano.sexapp.AppDriver.open;
import static com.lorvano.sexapp.AppDriver.start;
import static com.lorvano.sexapp.AppDriver.started;
import static com.lorvano.sexapp.AppDriver.tab;
import static com.lorvano.sexapp.AppDriver.text;
import static com.lorvano.sexapp.AppDriver.type;
import static com.lorvano.sexapp.AppDriver.waitFor;
import static com.lorvano.sexapp.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvano.sexapp.action.CheckUpdateAcition;
import com.lorvano.sexapp.activity.AboutActivity;
import com.lorvano.sexapp.activity.FavActivity;
import com.lorvano.sexapp.activity.FeedBackActivity;
import com.lorvano.sexapp.activity.HomeActivity;
import com.lorvano.sexapp.activity.LockActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.activity.PersonalActivity;
import com.lorvano.sexapp.activity.ProductDetailActivity;
import com.lorvano.sexapp.activity.SettingActivity;
import com.lorvano.sexapp.activity.TestActivity;
import com.lorvano.sexapp.bean.ProductBean;
import com.lorvano.sexapp.common.CCommon;
import com.lorvano.sexapp.common.Constans;
import com.lorvano.sexapp.service.LogService;
import com.lorvano.sexapp.util.CDateTime;
import com.lorvano.sexapp.util.LgUtil;
import com.lorvano.sexapp.util.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.ShopServer;

/** Issue 10: favourites, feedback, settings (caches, rating, update check, about), the app lock and the test screen. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	/**
	 * The test's Robolectric application; its shadow records started activities and services and
	 * answers the package-manager and system-service queries the tests set up.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The app's statics outlive a test in this JVM; a new process of the app would start without them. */
	@After
	public void processEnds() {
		// Each static a test changes goes back to its starting value here: the environment string,
		// the update action's manager and notification, the lock flag and the log switch.
		Constans.getInstance().environment = "http";
		CheckUpdateAcition.manager = null;
		CheckUpdateAcition.notif = null;
		MyApplication.isLocked = false;
		LgUtil.isPrint = true;
	}

	/**
	 * The favourites button is first tapped before logging in; logIn then signs in as demo, so the
	 * stars set below belong to that user.
	 */
	@Test
	public void favourites() {
		MainActivity main = start();
		PersonalActivity personal = tab(main, 4);
		click(personal, R.id.btn_collect);
		logIn("demo");
		// two of today's picks on the home page become favourites through their star
		HomeActivity home = tab(main, 0);
		// The home page fills asynchronously, so the picks are searched for only once the first
		// goods_info view exists.
		waitFor(() -> home.findViewById(R.id.goods_info) != null);
		// all walks home_layout depth first, so index 0 and 1 are the first two picks in layout
		// order.
		List<View> picks = all(home.findViewById(R.id.home_layout), R.id.goods_info);
		for (int i = 0; i < 2; i++) {
			// The click listener sits on the pick's parent, not on goods_info; performClick
			// returns true only if a listener ran.
			assertTrue(((View) picks.get(i).getParent()).performClick());
			ProductDetailActivity detail = open(ProductDetailActivity.class);
			// The star is made visible only once the detail has loaded, so a click before that
			// would hit a hidden view.
			waitFor(() -> detail.findViewById(R.id.product_fav_imageview).getVisibility() == View.VISIBLE);
			click(detail, R.id.product_fav_imageview);
			waitForToast("已添加到我的收藏");
			detail.finish();
		}
		tab(main, 4);
		click(personal, R.id.btn_collect);
		FavActivity fav = open(FavActivity.class);
		ListView list = (ListView) fav.findViewById(R.id.listView);
		// The adapter is set when the favourites request returns; a count of 2 shows both stars
		// reached the server.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Robolectric lays out no list rows by itself; populateItems creates them so getChildAt
		// can read each row's views.
		shadowOf(list).populateItems();
		assertEquals("无痕内衣", ((TextView) list.getChildAt(0).findViewById(R.id.productNameTextView)).getText().toString());
		assertEquals("蕾丝睡裙", ((TextView) list.getChildAt(1).findViewById(R.id.productNameTextView)).getText().toString());
		assertEquals("69.0", ((TextView) list.getChildAt(0).findViewById(R.id.priceTextView)).getText().toString());
		// a row opens its product
		shadowOf(list).performItemClick(1);
		// Row 1 is product 1002; deleting it below leaves row 0, which the reopened list shows is
		// product 1006.
		assertEquals("1002", started(ProductDetailActivity.class).getStringExtra("product_id"));
		// edit mode: select all, invert, tick one row, delete the ticked
		click(fav, R.id.rightImageButton);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.controlLayout).getVisibility());
		// checks gives one character per row, so two visible unticked boxes read "..".
		assertEquals("..", checks(list));
		click(fav, R.id.selectAll);
		assertEquals("xx", checks(list));
		click(fav, R.id.cancelAll);
		assertEquals("..", checks(list));
		// In edit mode a row click toggles that row's box, so only the second row is ticked.
		shadowOf(list).performItemClick(1);
		assertEquals(".x", checks(list));
		click(fav, R.id.selectSure);
		// The deletion goes through the server; the wait ends when the adapter has shrunk to the
		// one row left.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, fav.findViewById(R.id.controlLayout).getVisibility());
		// cancel leaves edit mode with nothing ticked
		click(fav, R.id.rightImageButton);
		click(fav, R.id.selectAll);
		click(fav, R.id.selectSureCancel);
		// After cancel the boxes are hidden and unticked, so the remaining row reads "-" despite
		// the select-all just before.
		assertEquals("-", checks(list));
		assertEquals(View.GONE, fav.findViewById(R.id.controlLayout).getVisibility());
		click(fav, R.id.ltitle);
		assertTrue(fav.isFinishing());
		// the server dropped it too
		click(personal, R.id.btn_collect);
		FavActivity again = open(FavActivity.class);
		// loadingLayout going GONE marks the end of the load; the count is read only after that.
		waitFor(() -> again.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		ListView left = (ListView) again.findViewById(R.id.listView);
		assertEquals(1, left.getAdapter().getCount());
		assertEquals("1006", ((ProductBean) left.getAdapter().getItem(0)).getProductId());
		// the last one deleted: the list is told it is empty
		click(again, R.id.rightImageButton);
		click(again, R.id.selectAll);
		click(again, R.id.selectSure);
		// With no rows left, nodataLayout is shown and the list holds nothing.
		waitFor(() -> again.findViewById(R.id.nodataLayout).getVisibility() == View.VISIBLE);
		assertEquals(0, left.getCount());
	}

	@Test
	public void feedback() {
		FeedBackActivity feedback = feedbackScreen();
		// The counter counts down from 200 in units: "下单后多久发货? ok" has 7 Chinese characters and 4
		// ASCII ones, 7 + 4 × 0.5 = 9, leaving 191.
		assertEquals("200", text(feedback, R.id.countTextView));
		typeAtCursor(feedback, R.id.contentEditText, "下单后多久发货? ok");
		assertEquals("191", text(feedback, R.id.countTextView));
		type(feedback, R.id.LinkEditText, "13800000000");
		click(feedback, R.id.submitButton);
		waitForToast("反馈成功");
		assertTrue(feedback.isFinishing());
		// ShopServer.feedback() lists what the stub received in order; in each entry index 1 is
		// the content and index 2 the contact.
		String[] sent = ShopServer.feedback().get(0);
		assertEquals("下单后多久发货? ok", sent[1]);
		assertEquals("13800000000", sent[2]);
	}

	@Test
	public void feedbackChecks() {
		FeedBackActivity feedback = feedbackScreen();
		// Empty content is refused first and empty contact second, each with its own toast and no
		// request.
		click(feedback, R.id.submitButton);
		assertEquals("告诉我们一些什么", ShadowToast.getTextOfLatestToast());
		typeAtCursor(feedback, R.id.contentEditText, "好");
		click(feedback, R.id.submitButton);
		assertEquals("请填写您的联系方式", ShadowToast.getTextOfLatestToast());
		// the content stops at 200 units: a Chinese character counts 1, ASCII one half
		typeAtCursor(feedback, R.id.contentEditText, "很".repeat(198) + "abcdef");
		assertEquals("好" + "很".repeat(198) + "ab", text(feedback, R.id.contentEditText));
		assertEquals("0", text(feedback, R.id.countTextView));
		type(feedback, R.id.LinkEditText, "qq 10001");
		// With no active network the screen refuses before sending, and its loading dialog must
		// not be left showing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(feedback, R.id.submitButton);
		assertEquals("网络异常，请检查您的网络", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Back online but with the stub stopped, the request itself fails, so the screen stays
		// open for another try.
		AppDriver.online();
		ShopServer.stop(); // the shop's backend can't be reached: the feedback is not taken
		click(feedback, R.id.submitButton);
		waitForToast("反馈失败");
		assertFalse(feedback.isFinishing());
		click(feedback, R.id.ltitle);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void clearCaches() throws Exception {
		// External storage is marked mounted so the picture folder under imgDownload can be
		// created and then cleared.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity setting = settings(start());
		// One file is placed in each cache: the data cache under the app's cache directory and a
		// picture on external storage.
		File data = new File(app.getCacheDir(), "web/page.html");
		File pictures = new File(Environment.getExternalStorageDirectory() + Constans.getInstance().imgDownload);
		File picture = new File(pictures, "1450000000000.jpg");
		data.getParentFile().mkdirs();
		picture.getParentFile().mkdirs();
		Files.write(data.toPath(), new byte[] { 1 });
		Files.write(picture.toPath(), new byte[] { 2 });
		click(setting, R.id.layout_clear_data);
		assertTrue(shows(ShadowDialog.getLatestDialog(), "确认清除数据缓存?"));
		// cd_bt_other1 confirms in both clear dialogs.
		tap(ShadowDialog.getLatestDialog(), R.id.cd_bt_other1);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// The data clear empties the cache directory but leaves the picture, so each button clears
		// only its own cache.
		assertEquals(0, app.getCacheDir().list().length);
		assertTrue(picture.exists());
		click(setting, R.id.layout_clear_token);
		assertTrue(shows(ShadowDialog.getLatestDialog(), "确认清除图片缓存?"));
		tap(ShadowDialog.getLatestDialog(), R.id.cd_bt_other1);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// The picture clear removes the folder itself, not just its files.
		assertFalse(pictures.exists());
		click(setting, R.id.ltitle);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void rateTheApp() {
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, which
		// is how the first tap finds no market app.
		shadowOf(app).checkActivities(true);
		SettingActivity setting = settings(start());
		click(setting, R.id.layout_grade);
		assertEquals("找不到应用市场,无法对成品会评分", ShadowToast.getTextOfLatestToast());
		// a market app is installed
		Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.lorvano.sexapp"));
		// Registering a ResolveInfo for the same action and data lets the package manager resolve
		// the app's market intent on the next tap.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.vending";
		info.activityInfo.name = "com.android.vending.AssetBrowserActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, info);
		click(setting, R.id.layout_grade);
		Intent handed = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, handed.getAction());
		assertEquals("market://details?id=com.lorvano.sexapp", handed.getDataString());
	}

	@Test
	public void updateCheckedOnStart() {
		start();
		// The check on start ends in the offer dialog, which is waited for before its texts are
		// read.
		later(300);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("应用更新", says(offer, R.id.text_title));
		assertEquals("1.2.0", says(offer, R.id.text_verNum1));
		assertEquals("修复若干问题\n购物车结算更快\n新增版本检查\n", says(offer, R.id.text_content));
		assertEquals("取消", says(offer, R.id.btn_cancel));
		tap(offer, R.id.btn_cancel);
		assertFalse(offer.isShowing());
		// Cancelling stores today's date as yyyyMMdd in lastTime, which the next start compares
		// against the showtype days.
		assertEquals(CDateTime.getTimeString("yyyyMMdd"), SPUtil.sp.getString("lastTime", ""));
		// within showtype (7) days the next start stays silent
		launch();
		later(300);
		// pause gives a late dialog time to appear; the latest dialog must still be the first
		// offer.
		pause(1500);
		assertSame(offer, ShadowDialog.getLatestDialog());
		// a forced update prompts anyway, can't be dismissed, and its cancel leaves the app
		ShopServer.set("iscompel", "1");
		MainActivity main = launch();
		later(300);
		waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog().isShowing());
		Dialog forced = ShadowDialog.getLatestDialog();
		// onBackPressed leaves the forced dialog showing; its cancel finishes the main activity
		// and the tab activity hosted inside it.
		forced.onBackPressed();
		assertTrue(forced.isShowing());
		assertEquals("退出应用", says(forced, R.id.btn_cancel));
		tap(forced, R.id.btn_cancel);
		assertFalse(forced.isShowing());
		assertTrue(main.isFinishing());
		assertTrue(main.getLocalActivityManager().getCurrentActivity().isFinishing());
	}

	@Test
	public void updateFromSettings() throws Exception {
		SettingActivity setting = settings(start());
		// With the server's vname at 1.0 the check ends with the up-to-date toast and
		// version_is_new false.
		ShopServer.set("vname", "1.0");
		assertEquals("当前版本 1.0", text(setting, R.id.tv_version));
		click(setting, R.id.layout_check_version);
		assertTrue(shows(ShadowDialog.getLatestDialog(), "检测中，请稍候..."));
		later(300);
		waitForToast("已经是最新版本了");
		assertFalse(SPUtil.sp.getBoolean("version_is_new", true));
		ShopServer.set("vname", "1.2.0");
		// Raising vname to 1.2.0 makes the same check return the offer.
		Dialog offer = offerFromSettings(setting);
		assertEquals("1.2.0", says(offer, R.id.text_verNum2));
		// Storage must be mounted before ok is tapped, else the download stops with the no-SD-card
		// toast, as updateErrors shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(offer.findViewById(R.id.btn_ok).performClick());
		// Notification 291 is posted as soon as ok is tapped, before any bytes arrive.
		android.app.Notification shown = shadowOf(nm).getNotification(291);
		assertEquals("正在下载", progress(shown)); // the progress view is up, with its sound, from the start
		assertTrue((shown.defaults & android.app.Notification.DEFAULT_SOUND) != 0);
		assertEquals("正在更新……", ShadowToast.getTextOfLatestToast());
		later(0);
		assertFalse(offer.isShowing());
		// the file comes from stubs/server into CCommon's download folder, its progress in notification 291
		File apk = new File(new CCommon().getDirectoryDownload() + "jz_app_shop.apk");
		// the install is the phone's: the file is not signed like the installed app, so no install prompt follows
		waitFor(() -> apk.length() == 20480 && shadowOf(nm).getNotification(291) == null);
		assertEquals("100%", progress(shown));
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("LORVANO UPDATE PLACEHOLDER 1.2.0\n"));
		pause(1500);
		// Every activity started since is drained; none may carry the package-archive type, so no
		// install was offered.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			assertFalse("application/vnd.android.package-archive".equals(i.getType()));
		}
	}

	@Test
	public void updateErrors() {
		SettingActivity setting = settings(start());
		later(300);
		// Waiting on version_is_new lets the start's own check finish before settings checks
		// again.
		waitFor(() -> SPUtil.sp.getBoolean("version_is_new", false));
		// no SD card: nothing to download into
		tap(offerFromSettings(setting), R.id.btn_ok);
		assertEquals("下载失败，无SD卡", ShadowToast.getTextOfLatestToast());
		assertNull(CheckUpdateAcition.notif);
		// the file is gone from the server: the notification goes, the download is not tried again, and a new check offers it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Dialog offer = offerFromSettings(setting);
		// vname changes only after the offer is on screen and goes back once notification 291 is
		// gone, so only this one download meets it.
		ShopServer.set("vname", "1.3.0");
		tap(offer, R.id.btn_ok);
		waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(291) == null);
		ShopServer.set("vname", "1.2.0");
		// pause leaves time for a retry; the apk must still be absent afterwards.
		pause(1500);
		assertFalse(new File(new CCommon().getDirectoryDownload() + "jz_app_shop.apk").exists());
		// A new check after the failed download still returns the offer.
		offerFromSettings(setting);
		// offline: no request
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(setting, R.id.layout_check_version);
		assertEquals("网络异常，请设置您的网络后再重试!", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// an offer without showtype: the start's check shows nothing and the app goes on
		ShopServer.set("showtype", "");
		// version_is_new is reset first, so the wait can only end through the new start's check.
		SPUtil.sp.edit().putBoolean("version_is_new", false).commit();
		launch();
		later(300);
		waitFor(() -> SPUtil.sp.getBoolean("version_is_new", false));
	}

	@Test
	public void about() {
		// The about screen shows the app's name and its version 1.0.
		SettingActivity setting = settings(start());
		click(setting, R.id.layout_about);
		AboutActivity about = open(AboutActivity.class);
		assertEquals("成品会", text(about, R.id.about_name));
		assertEquals("版本 1.0", text(about, R.id.about_version));
		click(about, R.id.ltitle);
		assertTrue(about.isFinishing());
	}

	@Test
	public void appLock() {
		MainActivity main = start();
		PersonalActivity personal = tab(main, 4);
		// the switch on: set a password
		assertEquals("密码锁", ((TextView) ((ViewGroup) personal.findViewById(R.id.sb_leave).getParent()).getChildAt(0)).getText().toString());
		flip(personal, R.id.sb_leave);
		// isLock pairs with the button labels: 2 sets a password, 1 unlocks, 0 clears.
		LockActivity lock = lockScreen(2, "设置密码");
		enter(lock, "2580");
		click(lock, R.id.button);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(lock.isFinishing());
		back(main);
		// the screen goes off and on: the screen that resumes asks for the password
		screenOffAndOn(main);
		LockActivity unlock = lockScreen(1, "解锁");
		enter(unlock, "2580");
		click(unlock, R.id.button);
		assertTrue(unlock.isFinishing());
		back(main);
		// After unlocking, no further activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		// the switch off: clear the password, after which the screen turning on asks nothing
		flip(personal, R.id.sb_leave);
		LockActivity clear = lockScreen(0, "清除密码");
		enter(clear, "2580");
		click(clear, R.id.button);
		assertTrue(clear.isFinishing());
		back(main);
		screenOffAndOn(main);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Switching on again asks for a new password, so clearing left none behind.
		flip(personal, R.id.sb_leave);
		lockScreen(2, "设置密码");
	}

	@Test
	public void lockChecks() throws Exception {
		MainActivity main = start();
		PersonalActivity personal = tab(main, 4);
		flip(personal, R.id.sb_leave);
		LockActivity lock = lockScreen(2, "设置密码");
		click(lock, R.id.button);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Two digits are refused like none: the same toast and the screen stays open.
		enter(lock, "25");
		click(lock, R.id.button);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		enter(lock, "2580");
		click(lock, R.id.button);
		back(main);
		screenOffAndOn(main);
		LockActivity unlock = lockScreen(1, "解锁");
		click(unlock, R.id.button);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		SimpleDateFormat clock = new SimpleDateFormat(CDateTime.PATTERN);
		SPUtil.sp.edit().putString("locktime", clock.format(new Date(System.currentTimeMillis() - 3600000))).commit(); // an earlier lockout's
		// ShadowToast.reset before each try makes each wrong-password toast come from that try.
		for (int i = 0; i < 5; i++) {
			ShadowToast.reset();
			enter(unlock, "1111");
			click(unlock, R.id.button);
			assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		}
		// five wrong tries: locked for five minutes, even for the right password
		enter(unlock, "2580");
		// Two presses with the right password after the fifth wrong try: the latest toast asks to
		// wait and the screen stays.
		click(unlock, R.id.button);
		click(unlock, R.id.button);
		assertEquals("请稍候重试", ShadowToast.getTextOfLatestToast());
		assertFalse(unlock.isFinishing());
		// a press while locked doesn't start the five minutes again
		String locked = clock.format(new Date(System.currentTimeMillis() - 200000));
		SPUtil.sp.edit().putString("locktime", locked).commit();
		click(unlock, R.id.button);
		assertEquals(locked, SPUtil.sp.getString("locktime", ""));
		// five minutes and a second later (the lock's clock is the wall clock, kept in locktime)
		SPUtil.sp.edit().putString("locktime", clock.format(new Date(System.currentTimeMillis() - 301000))).commit();
		ShadowToast.reset();
		click(unlock, R.id.button);
		assertNull(ShadowToast.getTextOfLatestToast());
		click(unlock, R.id.button);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void testScreen() {
		MainActivity main = start();
		// Without lanhm_test the main activity creates no options menu.
		assertFalse(main.onCreateOptionsMenu(new RoboMenu(main)));
		SPUtil.sp.edit().putBoolean("lanhm_test", true).commit(); // as a tester sets it
		TestActivity test = testScreen(main);
		// the log switch, through LogService as Android runs it
		Robolectric.buildService(LogService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		assertFalse(LgUtil.isPrint);
		flip(test, R.id.logSlipButton);
		assertTrue(LgUtil.isPrint);
		flip(test, R.id.logSlipButton);
		assertFalse(LgUtil.isPrint);
		// the test switch: every call reads assets/json (its version file offers no update, stubs/server offers 1.2.0)
		flip(test, R.id.testSlipButton);
		click(test, R.id.ltitle);
		assertTrue(test.isFinishing());
		SettingActivity setting = settings(main);
		click(setting, R.id.layout_check_version);
		later(300);
		waitForToast("已经是最新版本了");
		click(setting, R.id.ltitle);
		test = testScreen(main);
		flip(test, R.id.testSlipButton);
		click(test, R.id.ltitle);
		offerFromSettings(settings(main));
	}

	// ---------------------------------------------------------------- steps

	private static FeedBackActivity feedbackScreen() {
		// Each call starts a fresh main activity and opens feedback from the personal tab.
		PersonalActivity personal = tab(start(), 4);
		click(personal, R.id.btn_feedback);
		return open(FeedBackActivity.class);
	}

	/**
	 * rtitle on the personal tab opens settings.
	 */
	private static SettingActivity settings(MainActivity main) {
		PersonalActivity personal = tab(main, 4);
		click(personal, R.id.rtitle);
		return open(SettingActivity.class);
	}

	/** Settings' check for an update: the waiting dialog, then (newer than it) the offer. */
	private static Dialog offerFromSettings(SettingActivity setting) {
		click(setting, R.id.layout_check_version);
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(shows(waiting, "检测中，请稍候..."));
		later(300);
		// The offer is recognised as a newer dialog with the update title; says returns null while
		// no dialog or view is there, so polling is safe before it exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != waiting && "应用更新".equals(says(ShadowDialog.getLatestDialog(), R.id.text_title)));
		assertFalse(waiting.isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static TestActivity testScreen(MainActivity main) {
		Menu menu = new RoboMenu(main);
		// The menu is created only with lanhm_test set; its first item leads to TestActivity.
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("英雄会", menu.getItem(0).getTitle().toString());
		main.onOptionsItemSelected(menu.getItem(0));
		return open(TestActivity.class);
	}

	/**
	 * Robolectric only records started intents, so the lock screen is built and set up from the
	 * intent of the last started LockActivity after its mode is checked.
	 */
	private LockActivity lockScreen(int mode, String button) {
		Intent intent = started(LockActivity.class);
		assertEquals(mode, intent.getIntExtra("isLock", -1));
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
		assertEquals(button, text(lock, R.id.button));
		return lock;
	}

	private void screenOffAndOn(MainActivity main) {
		// Only screen-off is broadcast; the resume that back brings about plays the screen coming
		// on.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		later(0);
		back(main);
	}

	/** Types the digits as a user does: the first field, then each field the lock moves the focus to. */
	private static void enter(LockActivity lock, String digits) {
		// All four fields are emptied first so digits left from an earlier try don't count.
		int[] ids = { R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4 };
		for (int id : ids) {
			((EditText) lock.findViewById(id)).setText("");
		}
		// The lock moves the focus itself after each digit, so one digit at a time follows it;
		// "25" fills only edit1 and edit2.
		lock.findViewById(R.id.edit1).requestFocus();
		for (int i = 0; i < digits.length(); i++) {
			// Robolectric's getCurrentFocus answers what a test sets; the window knows where the focus went
			View focused = lock.getWindow().getDecorView().findFocus();
			shadowOf(lock).setCurrentFocus(focused);
			((EditText) focused).setText(digits.substring(i, i + 1));
		}
	}

	/** Types at the cursor, as the keyboard does. */
	private static void typeAtCursor(FeedBackActivity screen, int id, String text) {
		EditText edit = (EditText) screen.findViewById(id);
		edit.requestFocus();
		// Inserting at the selection end keeps the earlier text and lets the screen's limit act on
		// the insertion as on typed text.
		edit.getText().insert(edit.getSelectionEnd(), text);
	}

	/** Each row's check box: "x" / "." shown ticked / not ticked, "+" / "-" hidden ticked / not ticked. */
	private static String checks(ListView list) {
		// Rows are laid out again on every call, so the string reflects the adapter's current
		// state.
		later(0);
		shadowOf(list).populateItems();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.checkBok);
			boolean shown = box.getVisibility() == View.VISIBLE;
			sb.append(box.isChecked() ? (shown ? "x" : "+") : (shown ? "." : "-"));
		}
		return sb.toString();
	}

	private static String progress(android.app.Notification n) {
		// null when nothing was posted or the notification has no custom view.
		if (n == null || n.contentView == null) {
			return null;
		}
		// contentView is a RemoteViews; applying it inflates a real view whose text_progress can
		// be read.
		View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
		return ((TextView) shown.findViewById(R.id.text_progress)).getText().toString();
	}

	/** A tap on a switch (SlipButton answers performClick with false: it has no click listener). */
	private static void flip(android.app.Activity screen, int id) {
		// The result of performClick is ignored here, unlike in tap, because the switch has no
		// click listener.
		screen.findViewById(id).performClick();
		later(0);
	}

	private static void tap(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
		later(0);
	}

	private static String says(Dialog dialog, int id) {
		View v = dialog == null ? null : dialog.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static boolean shows(Dialog dialog, String text) {
		// Passing id 0 matches no view by id, so the search is by text alone over the whole dialog
		// window.
		return dialog.isShowing() && !all(dialog.getWindow().getDecorView(), 0, text).isEmpty();
	}

	private static List<View> all(View root, int id) {
		return all(root, id, null);
	}

	private static List<View> all(View root, int id, String text) {
		List<View> found = new ArrayList<View>();
		// Depth first, the root before its children; a view matching by id or by text is added
		// once.
		if ((id != 0 && root.getId() == id)
				|| (text != null && root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), id, text));
			}
		}
		return found;
	}

	/** Lets real time pass, the main looper running. */
	private static void pause(long ms) {
		// The end is fixed before waiting; the condition holds once the wall clock passes it.
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
