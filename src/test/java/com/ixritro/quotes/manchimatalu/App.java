package com.ixritro.quotes.manchimatalu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.appdata.PromoNotifier;
import publisher.PublisherServer.AppRecord;

import javax.imageio.ImageIO;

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
		// items is static, so it must be emptied or a previous test's apps would remain.
		PromoNotifier.items.clear();
		// Each task runs inline, so its results exist when execute returns; a crash is recorded,
		// then rethrown so the caller still sees it.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				crashes.add(e);
				throw e;
			}
		});
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds covers the splash's 1.5 s delay before it starts the home screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
	}

	/** Opens the activity that the given one started last. */
	static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A square PNG of one colour, for an app's icon on the publisher's server. */
	static byte[] icon(int rgb) throws IOException {
		// A 48 by 48 image of one colour; the tests compare these bytes with the icon files the
		// app saves.
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** An app of the tests' own for the publisher's server; with no colour, the server holds no icon for it. */
	static AppRecord app(String name, Integer rgb) throws IOException {
		// For example, "Daily Verses" becomes org.example.dailyverses.
		String pkg = "org.example." + name.toLowerCase().replace(" ", "");
		return new AppRecord(name, name + " for every day", "https://play.google.com/store/apps/details?id=" + pkg, pkg, rgb == null ? null : icon(rgb));
	}
}
