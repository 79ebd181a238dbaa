/*
 * Robolectric tests of SecondActivity, opened from the home screen either as the quote list or as
 * favourites. They cover paging, sharing a quote with the store link, the share reports sent to
 * the server, toggling a favourite, the empty favourites page and going back. shownQuotes and
 * firstPage idle the main looper first, so pending layout has run and the pager's page views
 * exist.
 */
package com.ixritro.quotes.manchimatalu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.appdata.FavoritesDatabase;
import app.appdata.PromoNotifier;
import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

	@Test
	public void quotesPageMovesAndSharesTheQuoteWithTheStoreLink() {
		MainActivity home = App.launch();
		home.findViewById(R.id.quotesbtn).performClick();
		SecondActivity quotes = App.open(home, SecondActivity.class);
		ViewPager pager = quotes.findViewById(R.id.view_pager);

		assertEquals("Quotes", ((TextView) quotes.findViewById(R.id.titletxt)).getText().toString());
		// All six imported quotes become pages, but the pager keeps only the current page and its
		// neighbours as children, so the check uses contains rather than an index.
		assertEquals(6, pager.getAdapter().getCount());
		assertTrue(shownQuotes(pager).contains("A kind word costs nothing and is worth a great deal."));

		// Next, next, then prev leaves the pager on page 1, counting from 0.
		quotes.findViewById(R.id.nextbtn).performClick();
		quotes.findViewById(R.id.nextbtn).performClick();
		quotes.findViewById(R.id.prevbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shownQuotes(pager).contains("Patience plants today what tomorrow harvests."));

		quotes.findViewById(R.id.sharebtn).performClick();
		Intent chooser = shadowOf(quotes).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is the current page's quote, a space, a newline and the store url.
		assertEquals("Patience plants today what tomorrow harvests. \nhttps://play.google.com/store/apps/details?id=com.ixritro.quotes.manchimatalu",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(App.crashes.isEmpty());
	}

	@Test
	public void sharesFromHomeAndFromAQuoteAreReported() throws Exception {
		try (PublisherServer server = new PublisherServer()) {
			MainActivity home = App.launch();
			home.findViewById(R.id.quotesbtn).performClick();
			App.open(home, SecondActivity.class).findViewById(R.id.sharebtn).performClick();
			home.findViewById(R.id.tellafriendbtn).performClick();

			// Both shares, from a quote and from home, post the same three fields: an empty
			// sharingtype and a category of name (version).
			Map<String, String> report = Map.of("sharingtype", "", "category", "Manchi Matalu (1.0)",
					"appurl", "https://play.google.com/store/apps/details?id=com.ixritro.quotes.manchimatalu");
			assertEquals(List.of(report, report), HomeTest.posted(server, "/api/share.php"));
		}
	}

	@Test
	public void favoritesStartWithThreeFollowTheToggleAndSayWhenThereAreNone() {
		MainActivity home = App.launch();
		home.findViewById(R.id.favequotesbtn).performClick();
		SecondActivity favorites = App.open(home, SecondActivity.class);
		assertEquals("Favourites", ((TextView) favorites.findViewById(R.id.titletxt)).getText().toString());
		assertEquals(3, ((ViewPager) favorites.findViewById(R.id.view_pager)).getAdapter().getCount());

		ImageView icon = firstPage(favorites).findViewById(R.id.favicon);
		// The first favourite page shows the selected icon, and one tap swaps it to the unselected
		// drawable.
		assertEquals(R.drawable.favsel, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(R.drawable.favunsel, shadowOf(icon.getDrawable()).getCreatedFromResId());

		home.findViewById(R.id.favequotesbtn).performClick();
		App.open(home, SecondActivity.class);
		// The tap is stored: reopening favourites loads only two entries.
		assertEquals(2, PromoNotifier.entries.size());

		FavoritesDatabase db = new FavoritesDatabase(home);
		db.open();
		// Unmarking the two remaining favourites leaves none. The pager then shows a single page
		// holding the nobookmark text.
		db.updateFavorite(2, 0, "2026-01-01 00:00:00");
		db.updateFavorite(3, 0, "2026-01-01 00:00:00");
		FavoritesDatabase.close();
		home.findViewById(R.id.favequotesbtn).performClick();
		SecondActivity none = App.open(home, SecondActivity.class);
		assertEquals(List.of(home.getString(R.string.nobookmark)), shownQuotes(none.findViewById(R.id.view_pager)));
	}

	@Test
	public void backFromQuotesReturnsHome() {
		MainActivity home = App.launch();
		home.findViewById(R.id.quotesbtn).performClick();
		SecondActivity quotes = App.open(home, SecondActivity.class);

		// Back finishes only the quotes screen, and home stays open.
		quotes.onBackPressed();

		assertTrue(quotes.isFinishing());
		assertTrue(!home.isFinishing());
	}

	private static View firstPage(SecondActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the first page here only because the pager has just opened on page 0.
		return ((ViewPager) activity.findViewById(R.id.view_pager)).getChildAt(0);
	}

	private static List<String> shownQuotes(ViewPager pager) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			shown.add(((TextView) pager.getChildAt(i).findViewById(R.id.quotetxt)).getText().toString());
		}
		return shown;
	}
}
