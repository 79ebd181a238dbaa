/*
 * Robolectric tests of the home screen and what hangs off it: the rate, more-apps, tell-a-friend
 * and comment buttons, the exit dialog, the comment form's checks, the promoted-app list with its
 * icons, and the daily alarm's notification. Most tests start the app through App.launch, which
 * runs each AsyncTask at once and records what it threw. The comment post is read back from a
 * PublisherServer through posted.
 */
package com.ixritro.quotes.manchimatalu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import publisher.PublisherServer;
import publisher.PublisherServer.AppRecord;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The app's own store page, which the rate button, the exit dialog's rate button and the
	 * tell-a-friend text all point to.
	 */
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixritro.quotes.manchimatalu";

	@Test
	public void homeButtonsOpenStorePagesChooserAndComment() {
		MainActivity home = App.launch();

		home.findViewById(R.id.rateitbtn).performClick();
		// getNextStartedActivity takes the intent off the started-activity queue, so the next call
		// sees only the following button's intent.
		assertStorePage(shadowOf(home).getNextStartedActivity(), STORE_PAGE);
		home.findViewById(R.id.moreapps).performClick();
		assertStorePage(shadowOf(home).getNextStartedActivity(), "https://play.google.com/store/apps/developer?id=Example+Developer");

		home.findViewById(R.id.tellafriendbtn).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share text sits in the inner intent under EXTRA_INTENT, since the started intent is
		// a chooser wrapping it.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
		// A task that threw during launch leaves its exception here even when the views still
		// built.
		assertTrue(App.crashes.isEmpty());

		home.findViewById(R.id.commentbtn).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitDialogRatesOrClosesTheApp() {
		MainActivity home = App.launch();
		// Back doesn't finish home at once; it shows a dialog holding a rate button and an exit
		// button.
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.rateit).performClick();
		assertStorePage(shadowOf(home).getNextStartedActivity(), STORE_PAGE);

		// Exit both dismisses the dialog and finishes home, so both are checked.
		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void commentChecksEmailAndCommentThenSendsIt() {
		// Tasks are queued rather than run. The number queued then counts the submits that got
		// past every check, with no network call made.
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
		EditText email = comment.findViewById(R.id.emailedit);
		EditText text = comment.findViewById(R.id.feedbackedit);

		// An address with nothing after the @ is refused, even though the comment is a good one.
		email.setText("reader@");
		text.setText("Lovely quotes");
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast());

		email.setText("reader@example.org");
		// A one-letter comment is refused as if blank, while the longer comment below passes.
		text.setText("L");
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Please enter Comment.", ShadowToast.getTextOfLatestToast());
		// Neither refused submit queued a task.
		assertTrue(tasks.isEmpty());

		text.setText("Lovely quotes");
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Thank You.", ShadowToast.getTextOfLatestToast());
		// A good submit echoes the comment into the display view and queues exactly one task.
		assertEquals("Lovely quotes", ((TextView) comment.findViewById(R.id.display)).getText().toString());
		assertEquals(1, tasks.size());

		// With no active network the submit is refused with a toast. The fields are still valid,
		// yet no second task is queued.
		shadowOf((ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Please on Mobile Data/WiFi.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, tasks.size());
	}

	@Test
	public void promotedAppsComeFromTheFeedWithTheirIconsAndATapOpensTheApp() throws Exception {
		AppRecord verses = App.app("Daily Verses", 0x1565C0);
		AppRecord recipes = App.app("Rice Recipes", 0xC62828);
		try (PublisherServer server = new PublisherServer(verses, recipes)) {
			MainActivity home = App.launch();
			RecyclerView list = home.findViewById(R.id.apps1RecyclerView);
			// Two records on the server give two rows, named in the feed's order.
			assertEquals(2, list.getChildCount());
			assertEquals("Daily Verses", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());
			assertEquals("Rice Recipes", ((TextView) list.getChildAt(1).findViewById(R.id.appname)).getText().toString());

			ImageView icon = list.getChildAt(1).findViewById(R.id.appicon);
			// Icons come from a plain thread that posts the bitmap back to the view. The test
			// therefore polls up to 100 times, sleeping 20 ms and then idling the main looper,
			// about two seconds at most.
			for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNotNull(icon.getDrawable());
			// The adapter names the cached file after the row position, so row 1 is b/1.png, byte
			// for byte the icon the server served.
			assertArrayEquals(recipes.icon(), Files.readAllBytes(new File(home.getCacheDir(), "b/1.png").toPath()));

			// Tapping a row opens that app's store page through the adapter's click listener.
			list.getChildAt(1).performClick();
			assertStorePage(shadowOf(home).getNextStartedActivity(), recipes.storeUrl());
		}
	}

	@Test
	public void alarmPostsOneOfTheFeedsNewAppsWithItsIconAndOpensItOrItsStorePage() throws Exception {
		List<AppRecord> apps = List.of(App.app("Daily Verses", 0x1565C0), App.app("Rice Recipes", 0xC62828), App.app("Train Times", 0x2E7D32));
		try (PublisherServer server = new PublisherServer(apps.toArray(new AppRecord[0]))) {
			MainActivity home = App.launch();
			// Registering a launcher activity for the first app's package makes that app look
			// installed, so its tap should open the app. The other two are not installed, so they
			// should open their store pages.
			ComponentName verses = new ComponentName(apps.get(0).packageName(), "org.example.Main");
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(home.getPackageManager()).addActivityIfNotPresent(verses);
			shadowOf(home.getPackageManager()).addIntentFilterForActivity(verses, launcher);
			// Sending the scheduled PendingIntent runs the receiver now rather than a day later.
			// Idling the main looper then lets the notification be posted.
			shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
			shadowOf(Looper.getMainLooper()).idle();

			Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
			// The test doesn't assume which of the three apps is picked. It finds the record by
			// the notification's title and checks that app's own description, icon and tap.
			AppRecord shown = apps.stream().filter(app -> app.name().equals(notification.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
			assertEquals(shown.description(), notification.extras.getString(Notification.EXTRA_TEXT));
			// The notification's icon is cached under the package name, unlike the list's
			// position-named files under b/.
			assertArrayEquals(shown.icon(), Files.readAllBytes(new File(home.getCacheDir(), shown.packageName() + ".png").toPath()));
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			if (shown == apps.get(0)) {
				assertEquals(verses, tap.getComponent());
			} else {
				assertStorePage(tap, shown.storeUrl());
			}
		}
	}

	@Test
	public void aGoodCommentIsPostedWithNameEmailAndComment() throws Exception {
		try (PublisherServer server = new PublisherServer()) {
			MainActivity home = App.launch();
			home.findViewById(R.id.commentbtn).performClick();
			CommentActivity comment = App.open(home, CommentActivity.class);
			((EditText) comment.findViewById(R.id.emailedit)).setText("reader@example.org");
			((EditText) comment.findViewById(R.id.feedbackedit)).setText("Lovely quotes");
			comment.findViewById(R.id.submit).performClick();

			// Nothing fills in a name, so the form carries name as an empty string beside the
			// typed email and comment.
			assertEquals(Map.of("name", "", "email", "reader@example.org", "comment", "Lovely quotes"), posted(server, "/api/feedback.php").get(0));
		}
	}

	@Test
	public void alarmPostsThePromoNotificationFromTheDefaults() throws Exception {
		// No PublisherServer is started here, and the notification then shows a fixed promo's
		// title and store page.
		MainActivity home = App.launch();
		shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Online Shopping Offers", notification.extras.getString(Notification.EXTRA_TITLE));
		assertStorePage(shadowOf(notification.contentIntent).getSavedIntent(),
				"https://play.google.com/store/apps/details?id=com.example.onlineshopping.onlineoffers");
	}

	/** The fields of each form that the server received at the path. */
	static List<Map<String, String>> posted(PublisherServer server, String path) {
		// Keeps the order in which the server received the posts, so get(0) is the first matching
		// post.
		return server.received.stream().filter(post -> post.path().equals(path)).map(PublisherServer.Post::fields).collect(Collectors.toList());
	}

	/**
	 * A store page is a view intent for the url, restricted to the com.android.vending package so
	 * that only that app handles it.
	 */
	static void assertStorePage(Intent intent, String url) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		assertEquals("com.android.vending", intent.getPackage());
	}
}
