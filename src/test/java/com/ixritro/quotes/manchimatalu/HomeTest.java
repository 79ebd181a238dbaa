package com.ixritro.quotes.manchimatalu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.appdata.AppEntry;
import app.appdata.PromoNotifier;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixritro.quotes.manchimatalu";

	@Test
	public void homeButtonsOpenStorePagesChooserAndComment() {
		MainActivity home = App.launch();

		home.findViewById(R.id.rateitbtn).performClick();
		assertStorePage(shadowOf(home).getNextStartedActivity(), STORE_PAGE);
		home.findViewById(R.id.moreapps).performClick();
		assertStorePage(shadowOf(home).getNextStartedActivity(), "https://play.google.com/store/apps/developer?id=Example+Developer");

		home.findViewById(R.id.tellafriendbtn).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_PAGE));
		assertTrue(App.crashes.isEmpty());

		home.findViewById(R.id.commentbtn).performClick();
		assertEquals(CommentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitDialogRatesOrClosesTheApp() {
		MainActivity home = App.launch();
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.rateit).performClick();
		assertStorePage(shadowOf(home).getNextStartedActivity(), STORE_PAGE);

		dialog.findViewById(R.id.exit).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void commentChecksEmailAndCommentThenSendsIt() {
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
		EditText email = comment.findViewById(R.id.emailedit);
		EditText text = comment.findViewById(R.id.feedbackedit);

		email.setText("reader@");
		text.setText("Lovely quotes");
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast());

		email.setText("reader@example.org");
		text.setText("L");
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Please enter Comment.", ShadowToast.getTextOfLatestToast());
		assertTrue(tasks.isEmpty());

		text.setText("Lovely quotes");
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Thank You.", ShadowToast.getTextOfLatestToast());
		assertEquals("Lovely quotes", ((TextView) comment.findViewById(R.id.display)).getText().toString());
		assertEquals(1, tasks.size());

		shadowOf((ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		comment.findViewById(R.id.submit).performClick();
		assertEquals("Please on Mobile Data/WiFi.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, tasks.size());
	}

	@Test
	public void promotedAppsShowTheirNamesAndATapOpensTheApp() {
		MainActivity home = App.launch();
		PromoNotifier.items.add(new AppEntry("Daily Verses", "https://play.google.com/store/apps/details?id=org.example.verses", "https://publisher.example/icons/verses.png"));
		RecyclerView list = home.findViewById(R.id.apps1RecyclerView);
		list.getAdapter().notifyDataSetChanged();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 200);

		assertEquals("Daily Verses", ((TextView) list.getChildAt(0).findViewById(R.id.appname)).getText().toString());
		list.getChildAt(0).performClick();
		assertStorePage(shadowOf(home).getNextStartedActivity(), "https://play.google.com/store/apps/details?id=org.example.verses");
	}

	@Test
	public void alarmPostsThePromoNotificationFromTheDefaults() throws Exception {
		MainActivity home = App.launch();
		shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Online Shopping Offers", notification.extras.getString(Notification.EXTRA_TITLE));
		assertStorePage(shadowOf(notification.contentIntent).getSavedIntent(),
				"https://play.google.com/store/apps/details?id=com.example.onlineshopping.onlineoffers");
	}

	private static void assertStorePage(Intent intent, String url) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		assertEquals("com.android.vending", intent.getPackage());
	}
}
