/*
 * Runs the app once under Robolectric so a person can look at it, without asserting anything.
 * ShopServer is started, and the splash activity is set up and its shown texts printed. After
 * AppDriver.later(5000), MainActivity is taken through AppDriver.open. The code then waits until
 * the hosted tab activity hides its loading layout and AppDriver.later(1000) has passed. Then it
 * prints that screen's texts and draws the decor view into a bitmap saved as a PNG. print walks
 * the view tree depth first and drops any subtree that is not shown, so hidden texts never reach
 * the output.
 */
package com.lorvano.sexapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvano.sexapp.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ShopServer;

/**
 * The README's start command (mvn -q test -Dtest=Launch): starts stubs/server and the app from its launcher,
 * prints the splash's and then the first screen's visible texts and writes its picture to target/launch.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShopServer.startOnce();
		AppDriver.online();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("Screen: SplashActivity");
		print(splash.getWindow().getDecorView());
		AppDriver.later(5000);
		MainActivity main = AppDriver.open(MainActivity.class);
		// The visible screen is the activity hosted by MainActivity's LocalActivityManager, so it
		// is the hosted activity's loading layout that the wait checks.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		AppDriver.waitFor(() -> home.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		AppDriver.later(1000);
		View screen = main.getWindow().getDecorView();
		System.out.println("Screen: " + home.getClass().getSimpleName() + " in " + main.getClass().getSimpleName());
		print(screen);
		// The bitmap takes the decor view's laid-out size, and createBitmap refuses a width or
		// height of zero.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File png = new File("target/launch.png");
		// mkdirs creates target when it is missing, and its result is ignored, so an existing
		// directory is fine.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews print nothing, so blank labels add no lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
