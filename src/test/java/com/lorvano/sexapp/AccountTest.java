package com.lorvano.sexapp;

import static com.lorvano.sexapp.AppDriver.back;
import static com.lorvano.sexapp.AppDriver.click;
import static com.lorvano.sexapp.AppDriver.later;
import static com.lorvano.sexapp.AppDriver.open;
import static com.lorvano.sexapp.AppDriver.start;
import static com.lorvano.sexapp.AppDriver.tab;
import static com.lorvano.sexapp.AppDriver.text;
import static com.lorvano.sexapp.AppDriver.type;
import static com.lorvano.sexapp.AppDriver.waitFor;
import static com.lorvano.sexapp.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvano.sexapp.activity.EditRegisterActivity;
import com.lorvano.sexapp.activity.LoginActivity;
import com.lorvano.sexapp.activity.MainActivity;
import com.lorvano.sexapp.activity.PersonalActivity;
import com.lorvano.sexapp.activity.RegisterActivity;
import com.lorvano.sexapp.activity.SettingActivity;
import com.lorvano.sexapp.photo.CropImageActivity;
import com.lorvano.sexapp.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 8, the account: log in, register, log out, profile and avatar, customer service, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void logIn() {
		MainActivity main = start();
		PersonalActivity personal = tab(main, 4);
		assertEquals(View.VISIBLE, personal.findViewById(R.id.btn_login).getVisibility());
		click(personal, R.id.btn_login);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.account_edittext, "demo");
		type(login, R.id.password_edittext, "123456");
		click(login, R.id.login_btn);
		waitForToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals("demo 123456 演示用户 2 13800000000 10001", stored("account", "password", "nickname", "sex", "phone", "qq"));
		back(main);
		assertEquals(View.GONE, personal.findViewById(R.id.btn_login).getVisibility());
		assertEquals("演示用户", text(personal, R.id.tv_name));
		assertEquals("账号：demo", text(personal, R.id.tv_account));
	}

	@Test
	public void logInChecksWrongPasswordAndBack() {
		LoginActivity login = loginScreen(start());
		click(login, R.id.login_btn);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.account_edittext, "demo");
		click(login, R.id.login_btn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.password_edittext, "654321");
		click(login, R.id.login_btn);
		waitForToast("账号或密码错误");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertEquals("-", stored("account"));
		click(login, R.id.ltitle);
		assertTrue(login.isFinishing());
	}

	@Test
	public void register() {
		MainActivity main = start();
		LoginActivity login = loginScreen(main);
		click(login, R.id.register_btn);
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.account_editText, "xiaomei");
		type(register, R.id.login_nickname_editText, "小美");
		type(register, R.id.password_editText, "abc123");
		click(register, R.id.layout_women);
		click(register, R.id.register_textView);
		waitForToast("注册成功");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(register.isFinishing());
		assertEquals("xiaomei abc123 小美 1", stored("account", "password", "nickname", "sex"));
		shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), null);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		back(main);
		PersonalActivity personal = (PersonalActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("小美", text(personal, R.id.tv_name));
		assertEquals("账号：xiaomei", text(personal, R.id.tv_account));
	}

	@Test
	public void registerChecksInOrderTakenAccountAndBack() {
		click(loginScreen(start()), R.id.register_btn);
		RegisterActivity register = open(RegisterActivity.class);
		String[][] steps = { { "", "", "", "请输入账号" }, { "demo", "", "", "请输入昵称" }, { "demo", "演", "", "昵称太短" },
				{ "demo", "演示", "", "请输入密码" }, { "demo", "演示", "12345", "请再次输入密码" } };
		for (String[] step : steps) {
			type(register, R.id.account_editText, step[0]);
			type(register, R.id.login_nickname_editText, step[1]);
			type(register, R.id.password_editText, step[2]);
			click(register, R.id.register_textView);
			assertEquals(step[3], ShadowToast.getTextOfLatestToast());
		}
		type(register, R.id.password_editText, "123456");
		click(register, R.id.register_textView);
		waitForToast("注册失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(register.isFinishing());
		click(register, R.id.ltitle);
		assertTrue(register.isFinishing());
	}

	@Test
	public void logOut() {
		MainActivity main = start();
		PersonalActivity personal = logInDemo(main);
		click(personal, R.id.rtitle);
		SettingActivity setting = open(SettingActivity.class);
		click(setting, R.id.layout_tuichu);
		ShadowDialog.getLatestDialog().findViewById(R.id.cd_bt_cancle).performClick();
		assertEquals("demo", stored("account"));
		click(setting, R.id.layout_tuichu);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确认退出登录?", ((TextView) dialog.findViewById(R.id.cdm_tv_message)).getText().toString());
		dialog.findViewById(R.id.cd_bt_other1).performClick();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertTrue(setting.isFinishing());
		assertEquals("     13800000000 10001", stored("account", "password", "nickname", "icon", "sex", "phone", "qq"));
		back(main);
		assertEquals(View.VISIBLE, personal.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, personal.findViewById(R.id.tv_name).getVisibility());
	}

	@Test
	public void editProfileThenAvatarFromCamera() throws Exception {
		MainActivity main = start();
		PersonalActivity personal = logInDemo(main);
		click(personal, R.id.iv_head);
		EditRegisterActivity edit = open(EditRegisterActivity.class);
		assertEquals("演示用户", text(edit, R.id.nickNameEditText));
		assertEquals("13800000000", text(edit, R.id.et_phone));
		type(edit, R.id.nickNameEditText, "小红");
		type(edit, R.id.et_phone, "13900001111");
		type(edit, R.id.et_qq, "20002");
		click(edit, R.id.layout_women);
		click(edit, R.id.btn_save);
		waitForToast("保存成功");
		assertTrue(edit.isFinishing());
		assertEquals("小红 1 13900001111 20002 ", stored("nickname", "sex", "phone", "qq", "icon"));
		back(main);
		assertEquals("小红", text(personal, R.id.tv_name));

		click(personal, R.id.iv_head);
		EditRegisterActivity again = open(EditRegisterActivity.class);
		Intent camera = popup(again, R.id.bt_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		crop(again);
		click(again, R.id.btn_save);
		waitFor(again::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		String icon = stored("icon");
		assertTrue(icon, icon.matches("http://android\\.app-host\\.example/cph/img/u\\d+\\.jpg"));
		assertEquals("", EditRegisterActivity.editImgUrl);
		back(main);
		ImageView head = (ImageView) personal.findViewById(R.id.iv_head);
		waitFor(() -> red(head.getDrawable()));
	}

	@Test
	public void profileChecksGalleryAvatarAndBack() throws Exception {
		click(tab(start(), 4), R.id.iv_head);
		EditRegisterActivity edit = open(EditRegisterActivity.class);
		click(edit, R.id.btn_save);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.nickNameEditText, "小");
		click(edit, R.id.btn_save);
		assertEquals("昵称太短", ShadowToast.getTextOfLatestToast());

		Intent gallery = popup(edit, R.id.bt_photo);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg"));
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(columns);
				c.addRow(new Object[] { photo.getPath() });
				return c;
			}
			public String getType(Uri u) { return "image/jpeg"; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		crop(edit);
		assertTrue(red(((ImageView) edit.findViewById(R.id.iv_user_head_icon)).getDrawable()));
		click(edit, R.id.ltitle);
		assertTrue(edit.isFinishing());
		assertEquals("", EditRegisterActivity.editImgUrl);
	}

	@Test
	public void callCustomerService() {
		MainActivity main = start();
		waitFor(() -> SPUtil.sp.contains("servicephone"));
		PersonalActivity personal = tab(main, 4);
		View popup = personal.findViewById(R.id.dialog_layout);
		click(personal, R.id.btn_service);
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("400-555-0123", text(personal, R.id.tv_title));
		assertEquals("4005550123", text(personal, R.id.btn_phone));
		click(personal, R.id.btn_phone);
		Intent call;
		do {
			call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!Intent.ACTION_CALL.equals(call.getAction()));
		assertEquals("tel:4005550123", call.getDataString());
		later(600);
		assertEquals(View.GONE, popup.getVisibility());
		for (int close : new int[] { R.id.bg, R.id.btn_pop_close }) {
			click(personal, R.id.btn_service);
			later(600);
			assertEquals(View.VISIBLE, popup.getVisibility());
			click(personal, close);
			later(600);
			assertEquals(View.GONE, popup.getVisibility());
		}
	}

	private static LoginActivity loginScreen(MainActivity main) {
		click(tab(main, 4), R.id.btn_login);
		return open(LoginActivity.class);
	}

	/** Logs the seeded user in through the login screen and returns to the Personal tab. */
	private static PersonalActivity logInDemo(MainActivity main) {
		click(tab(main, 4), R.id.btn_login);
		AppDriver.logIn("demo");
		back(main);
		return (PersonalActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps the avatar, then that button of its popup; returns the intent the app hands to the device. */
	private static Intent popup(EditRegisterActivity edit, int button) {
		click(edit, R.id.iv_user_head_icon);
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(button).performClick();
		assertFalse(window.isShowing());
		return shadowOf(edit).getNextStartedActivityForResult().intent;
	}

	/** CropImageActivity, which the app opens on the picture, crops it; the profile screen comes back. */
	private static void crop(EditRegisterActivity edit) {
		CropImageActivity crop = open(CropImageActivity.class);
		Drawable shown = ((ImageView) ((ViewGroup) crop.findViewById(R.id.id_clipImageLayout)).getChildAt(0)).getDrawable();
		assertEquals(200, ((BitmapDrawable) shown).getBitmap().getWidth()); // 400 px wide, on a 320 px screen: halved
		click(crop, R.id.ok_btn);
		assertTrue(crop.isFinishing());
		back(edit);
	}

	/** A red photo, as the camera or the gallery holds it. */
	private static File picture(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static boolean red(Drawable drawable) {
		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) drawable).getBitmap();
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	private static String stored(String... keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = SPUtil.sp.getString("lorvano_" + keys[i], "-");
		}
		return String.join(" ", values);
	}
}
