package com.ixritro.quotes.manchimatalu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.appdata.FavoritesDatabase;
import app.appdata.PromoNotifier;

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

		assertEquals(6, loadedQuotes(home, false));
		assertEquals(3, loadedQuotes(home, true));
		assertTrue(App.crashes.isEmpty());
	}

	@Test
	public void anotherLaunchKeepsQuotesOnceAndTheUsersFavorites() {
		MainActivity home = App.launch();
		FavoritesDatabase db = new FavoritesDatabase(home);
		db.open();
		db.updateFavorite(1, 0, "2026-01-01 00:00:00");
		db.updateFavorite(5, 1, "2026-01-01 00:00:00");
		FavoritesDatabase.close();

		home = App.launch();

		assertEquals(6, loadedQuotes(home, false));
		db.open();
		db.loadFavorites();
		FavoritesDatabase.close();
		assertEquals(3, PromoNotifier.entries.size());
		assertEquals(2, PromoNotifier.entries.get(0).id);
		assertEquals(5, PromoNotifier.entries.get(2).id);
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
