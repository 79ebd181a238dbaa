package com.ixritro.quotes.manchimatalu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.appdata.PromoNotifier;

/**
 * Starts the app as its launcher does, with each AsyncTask run at once on the caller's thread.
 */
final class App {

	/** What the tasks threw since the last launch. */
	static final List<RuntimeException> crashes = new ArrayList<>();

	static SplashActivity splash;

	/** Launches the splash, lets it hand on and opens the home screen that it started. */
	static MainActivity launch() {
		crashes.clear();
		PromoNotifier.items.clear();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				crashes.add(e);
				throw e;
			}
		});
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** Opens the activity that the given one started last. */
	static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
