package com.lorvano.sexapp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvano.sexapp.activity.LoginActivity;
import com.lorvano.sexapp.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** Starts stubs/server and the app as a user does, and lets the main looper run until a reply has shown. */
public final class AppDriver {

	private static final long DEADLINE_MS = 20000;

	private AppDriver() {
	}

	/** The launcher's splash, then the main screen with its first tab, against a freshly seeded stubs/server. */
	public static MainActivity start() {
		ShopServer.startOnce();
		ShopServer.reset();
		return launch();
	}

	/** The app started again from the launcher's splash, stubs/server keeping its state. */
	public static MainActivity launch() {
		online();
		Robolectric.buildActivity(SplashActivity.class).setup();
		later(5000);
		return open(MainActivity.class);
	}

	/** The phone is on Wi-Fi. */
	public static void online() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Opens the next activity of that class that the app started, as Android would. */
	public static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type, started(type)).setup().get();
	}

	/** The next intent the app started for that class, skipping others. */
	public static Intent started(Class<?> type) {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + DEADLINE_MS;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				idle();
			} else if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		fail("not started: " + type.getSimpleName());
		return null;
	}

	/** Shows tab 0 home, 1 category, 2 cart, 3 forum or 4 personal, as a tap on the bottom menu does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(MainActivity main, int index) {
		View cell = ((android.widget.GridView) main.findViewById(R.id.bottom_menu)).getChildAt(index);
		assertTrue(cell.findViewById(R.id.menu_layout).performClick());
		idle();
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Lets the main looper run, with the real time that replies need, until done holds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + DEADLINE_MS;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle();
		}
	}

	/** Waits until the latest toast says text. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The login screen the app has just opened: logs in with the seeded password. */
	public static void logIn(String account) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.account_edittext, account);
		type(login, R.id.password_edittext, "123456");
		click(login, R.id.login_btn);
		waitForToast("登录成功");
	}

	/** Moves the app's clock on, running what falls due. */
	public static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The screen on top has closed: the one below (e.g. the main screen with its tab) pauses and resumes, as Android does. */
	public static void back(Activity below) {
		android.app.Instrumentation in = ReflectionHelpers.getField(below, "mInstrumentation");
		in.callActivityOnPause(below);
		in.callActivityOnResume(below);
		idle();
	}

	public static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Pulls a pull-to-refresh layout down past its threshold and lets go, as a finger does. */
	public static void pull(View layout) {
		long t = android.os.SystemClock.uptimeMillis();
		int[] ys = { 10, 200, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		}
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
