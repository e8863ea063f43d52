/*
 * Shadows a hidden platform class, named by string because it is absent from the public SDK, so
 * that its intent check answers false.
 */
package com.lorvano.sexapp.shadow;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On SDK 35 LocalActivityManager asks this class whether an intent is an SDK sandbox activity, and under
 * Robolectric it fails on a null system context. No intent of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored, so a null context or intent also gives false.
		return false;
	}
}
