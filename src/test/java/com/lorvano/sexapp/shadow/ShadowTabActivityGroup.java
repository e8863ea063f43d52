/*
 * Extends ShadowActivity so all other activity behaviour stays Robolectric's, and overrides only
 * getCurrentActivity by forwarding to the real group's LocalActivityManager.
 */
package com.lorvano.sexapp.shadow;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Robolectric's own ActivityGroup shadow answers null for the current activity; the group's manager knows it. */
@Implements(ActivityGroup.class)
public class ShadowTabActivityGroup extends ShadowActivity {

	@RealObject
	private ActivityGroup group;

	@Implementation
	protected Activity getCurrentActivity() {
		// This is null until the manager has a resumed activity, for example before any tab has
		// been started.
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
