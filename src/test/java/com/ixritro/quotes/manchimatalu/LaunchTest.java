/*
 * Robolectric tests of what a launch leaves behind: the preferences the splash writes, the alarm
 * aimed at MyAlarmReceiver, the quotes and favorites imported into FavoritesDatabase, the view
 * report posted on each launch, and the error post when a step fails. loadedQuotes opens the
 * database, loads one of the two lists into PromoNotifier.entries, closes it and returns the entry
 * count.
 */
package com.ixritro.quotes.manchimatalu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.appdata.FavoritesDatabase;
import app.appdata.PromoNotifier;
import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchWritesPrefsImportsQuotesSchedulesAlarmAndOpensHome() {
		MainActivity home = App.launch();

		assertTrue(App.splash.isFinishing());
		SharedPreferences prefs = home.getSharedPreferences(home.getPackageName(), Context.MODE_PRIVATE);
		assertEquals("Manchi Matalu", prefs.getString("appname", ""));
		assertEquals("1.0", prefs.getString("version", ""));
		assertEquals("com.ixritro.quotes.manchimatalu", prefs.getString("package", ""));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		assertEquals(MyAlarmReceiver.class.getName(),
				shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

		// The import yields six quotes, three of them marked favorite.
		assertEquals(6, loadedQuotes(home, false));
		assertEquals(3, loadedQuotes(home, true));
		assertTrue(App.crashes.isEmpty());
	}

	@Test
	public void anotherLaunchKeepsQuotesOnceAndTheUsersFavorites() {
		MainActivity home = App.launch();
		FavoritesDatabase db = new FavoritesDatabase(home);
		db.open();
		// updateFavorite replaces rows, so quote 1 is unmarked and quote 5 marked. The second
		// launch must keep both changes.
		db.updateFavorite(1, 0, "2026-01-01 00:00:00");
		db.updateFavorite(5, 1, "2026-01-01 00:00:00");
		FavoritesDatabase.close();

		home = App.launch();

		// Still six, because the quote column is unique and insertQuote ignores conflicts, so
		// importing again adds nothing.
		assertEquals(6, loadedQuotes(home, false));
		db.open();
		db.loadFavorites();
		FavoritesDatabase.close();
		// Favorites load ordered by id, so the first is quote 2 and the last quote 5.
		assertEquals(3, PromoNotifier.entries.size());
		assertEquals(2, PromoNotifier.entries.get(0).id);
		assertEquals(5, PromoNotifier.entries.get(2).id);
	}

	@Test
	public void eachLaunchPostsAViewReportWithTheFirstInstallDate() throws Exception {
		try (PublisherServer server = new PublisherServer()) {
			MainActivity home = App.launch();
			Map<String, String> report = new HashMap<>(Map.of("appname", "Manchi Matalu (1.0)", "packagename", "com.ixritro.quotes.manchimatalu",
					"installdate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), "brand", Build.BRAND, "model", Build.MODEL));
			// With no stored installdate, the first report carries today's date; appname joins the
			// name and version as name (version).
			assertEquals(List.of(report), HomeTest.posted(server, "/feed/view.php"));

			// commit writes at once, so the next launch reports this stored date instead of
			// today's.
			home.getSharedPreferences(home.getPackageName(), Context.MODE_PRIVATE).edit().putString("installdate", "2026-01-01").commit();
			App.launch();
			report.put("installdate", "2026-01-01");
			assertEquals(report, HomeTest.posted(server, "/feed/view.php").get(1));
		}
	}

	@Test
	public void aFailingStepPostsWhereItFailedAndTheMessage() throws Exception {
		// An app whose icon the server doesn't hold makes the icon download fail. The failure is
		// posted with where it happened and a message ending in the icon's path.
		try (PublisherServer server = new PublisherServer(App.app("Daily Verses", null))) {
			App.launch();

			Map<String, String> error = HomeTest.posted(server, "/api/error.php").get(0);
			assertEquals("AppConstant - download", error.get("where"));
			assertTrue(error.get("message").endsWith("/icons/org.example.dailyverses.png"));
		}
	}

	private static int loadedQuotes(Context context, boolean favorites) {
		FavoritesDatabase db = new FavoritesDatabase(context);
		db.open();
		if (favorites) {
			db.loadFavorites();
		} else {
			db.loadQuotes();
		}
		FavoritesDatabase.close();
		return PromoNotifier.entries.size();
	}
}
