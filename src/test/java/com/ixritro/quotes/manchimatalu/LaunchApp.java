package com.ixritro.quotes.manchimatalu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import publisher.PublisherServer;

/**
 * The start command (mvn -q test -Dtest=LaunchApp): starts the stand-in of the publisher's server
 * with a few apps, launches the app in Robolectric, prints what the home screen shows, then what
 * the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		// Three apps, so the home list has rows to print.
		try (PublisherServer server = new PublisherServer(App.app("Telugu Proverbs", 0xE65100), App.app("Festival Wishes", 0x00838F),
				App.app("Kids Rhymes", 0xAD1457))) {
			MainActivity home = App.launch();
			System.out.println("== " + home.getTitle() + " home screen");
			// The content view is the root of the activity's own layout, without the window decor.
			print(home.getWindow().getDecorView().findViewById(android.R.id.content));
			System.out.println("== what the publisher's server received");
			for (PublisherServer.Post post : server.received) {
				System.out.println(post.path() + " " + post.fields());
			}
		}
	}

	private static void print(View view) {
		// Buttons are TextViews too, so they print with their class name. A hidden TextView is
		// skipped, but hidden groups are still walked.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
