/*
 * Keeps activities under string names so that one screen can close another, or all of them, by
 * name. Each finish path removes the entry from the map first, then calls finish on the activity
 * if it is still reachable and not already finishing.
 */
package com.talsanor.dianyixia.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;

/**
 * Registry of live activities by name. Add replaces an entry under the same name. Nothing removes
 * an entry on destroy, so the activities are held weakly.
 */
public class ActivitysManager {

	private static Map<String, WeakReference<Activity>> activitys = new HashMap<String, WeakReference<Activity>>();

	public static void Add(String name, Activity activity) {
		activitys.put(name, new WeakReference<Activity>(activity));
	}

	/** Drops the entry without finishing the activity. */
	public static void remove(String name) {
		activitys.remove(name);
	}

	public static void finish(String name) {
		WeakReference<Activity> reference = activitys.remove(name);
		if (reference != null) {
			finish(reference.get());
		}
	}

	public static void finishAllActivity() {
		// The values are copied and the map is cleared before any finish call, so the loop walks a
		// snapshot that Add or remove calls made in the meantime cannot change.
		List<WeakReference<Activity>> references = new ArrayList<WeakReference<Activity>>(activitys.values());
		activitys.clear();
		for (WeakReference<Activity> reference : references) {
			finish(reference.get());
		}
	}

	/**
	 * A null here is what get returns once the activity has been collected; it is skipped, as is
	 * an activity already finishing.
	 */
	private static void finish(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
