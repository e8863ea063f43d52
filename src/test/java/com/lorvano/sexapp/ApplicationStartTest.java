package com.lorvano.sexapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvano.sexapp.service.LogService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@Test
	public void applicationFromManifestSetsUpImagesAndStartsLogService() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.appContext);
		assertTrue(ImageLoader.getInstance().isInited());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LogService.class.getName(), started.getComponent().getClassName());
	}
}
