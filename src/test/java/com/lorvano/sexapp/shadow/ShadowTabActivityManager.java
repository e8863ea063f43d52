/*
 * Wraps LocalActivityManager.startActivity. The Direct reflector call runs Android's own start,
 * then the started activity's shadow is given the manager's private mParent as its parent.
 */
package com.lorvano.sexapp.shadow;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android attaches each activity a group starts to that group as its parent; Robolectric answers getParent()
 * from its own shadow, which knows nothing of it. This hands the group on, so a tab finds its host.
 */
@Implements(LocalActivityManager.class)
public class ShadowTabActivityManager {

	@RealObject
	private LocalActivityManager manager;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		// This has to run first, because the activity for id exists only after the real start;
		// before that, getActivity(id) gives null and shadowOf would have nothing to wrap.
		Window window = reflector(Starter.class, manager).startActivity(id, intent);
		// Reads the private framework field by its name. A null parent is handed on unchanged.
		Activity group = ReflectionHelpers.getField(manager, "mParent");
		shadowOf(manager.getActivity(id)).setParent(group);
		return window;
	}

	/**
	 * Direct makes Robolectric call the unshadowed method, so startActivity does not re-enter this
	 * shadow and recurse.
	 */
	@ForType(LocalActivityManager.class)
	interface Starter {
		@Direct
		Window startActivity(String id, Intent intent);
	}
}
