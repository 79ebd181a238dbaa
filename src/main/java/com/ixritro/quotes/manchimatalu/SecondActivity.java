/*
 * Shows the quotes, or the saved favourites, one per page in a ViewPager. onCreate fills
 * PromoNotifier.entries from FavoritesDatabase according to PromoNotifier.listType and sets the
 * title. It then stores the typeface and inflater in statics, sizes and wires the previous, next
 * and share buttons, and loads a banner and an interstitial ad. The static instance, typeface and
 * inflater are read by QuotePagerAdapter and FavoriteToggleListener, so onCreate must set them
 * before any page is built. Views are looked up through findCachedView, which searches the layout
 * once per id.
 */
package com.ixritro.quotes.manchimatalu;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.appdata.ErrorLogTask;
import app.appdata.FavoriteIconHolder;
import app.appdata.FavoriteToggleListener;
import app.appdata.FavoritesDatabase;
import app.appdata.PromoNotifier;
import app.appdata.QuoteEntry;
import app.appdata.ViewIds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An Activity for quotes list display.
 */
public final class SecondActivity extends AppCompatActivity {

	/** An instance for this class. */
	public static SecondActivity instance;

	/**
	 * Maps view ids to found views; findCachedView creates it on first use.
	 */
	public HashMap viewCache;

	/** An interstitial ad. */
	public InterstitialAd interstitialAd;

	/**
	 * Page backgrounds, taken in turn by page position.
	 */
	public final Integer[] backgrounds = new Integer[] {
			R.drawable.quotes_bg1, R.drawable.quotes_bg2,
			R.drawable.quotes_bg3};

	/** A typeface for view. */
	public static Typeface typeface;

	/** A layout inflater for view. */
	public static LayoutInflater inflater;

	/**
	 * Returns the current instance of this activity.
	 */
	public static final SecondActivity getInstance() {
		// Null until onCreate has run; after that it holds the activity that last ran onCreate.
		return instance;
	}

	@Override
	public void onBackPressed() {
		// Shows the interstitial only once it has loaded, then goes back as usual; with no ad, as
		// when onCreate failed before making it, it just goes back.
		if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
			this.interstitialAd.show();
		}

		FavoritesDatabase.close();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TextView titletxt;
		String title;
		ImageView btn;

		super.onCreate(savedInstanceState);

		try {
			this.setContentView(R.layout.activity_second);
			instance = this;
			FavoritesDatabase connection = new FavoritesDatabase(this);
			connection.open();
			// A listType of 1 shows favourites; any other value shows all quotes.
			if (PromoNotifier.listType == 1) {
				connection.loadFavorites();
				// With no favourites, a new list holding one placeholder with the no-bookmark text
				// replaces the old one, so the pager still has a page to show.
				if (PromoNotifier.entries.size() == 0) {
					PromoNotifier.entries = new ArrayList<>();
					String noBookmark = this.getResources().getString(R.string.nobookmark);
					PromoNotifier.entries.add(new QuoteEntry(1, noBookmark, 0));
				}
				titletxt = (TextView) this.findCachedView(ViewIds.titletxt);
				title = this.getResources().getString(R.string.favorites);
			} else {
				connection.loadQuotes();
				titletxt = (TextView) this.findCachedView(ViewIds.titletxt);
				title = this.getResources().getString(R.string.quotes);
			}

			titletxt.setText(title);
			connection.close();
			AssetManager assetManager = this.getAssets();
			// createFromAsset throws if the font is missing from assets; the catch then logs it,
			// and the pager is left without an adapter.
			typeface = Typeface.createFromAsset(assetManager, "Ramabhadra.ttf");
			inflater = LayoutInflater.from(this.getApplicationContext());
			ViewPager pager = (ViewPager) this.findCachedView(ViewIds.view_pager);
			pager.setAdapter(new QuotePagerAdapter());
			// Each button is two eighths of the screen width wide and one eighth high: a width of
			// 1080 gives len 135, so the button is 270 wide and 135 high.
			int len = PromoNotifier.screenWidth / 8;
			btn = (ImageView) this.findCachedView(ViewIds.prevbtn);
			btn.getLayoutParams().width = len * 2;
			btn.getLayoutParams().height = len;
			btn = (ImageView) this.findCachedView(ViewIds.nextbtn);
			btn.getLayoutParams().width = len * 2;
			btn.getLayoutParams().height = len;
			btn = (ImageView) this.findCachedView(ViewIds.sharebtn);
			btn.getLayoutParams().width = len * 2;
			btn.getLayoutParams().height = len;
			btn = (ImageView) this.findCachedView(ViewIds.prevbtn);
			// Indexes 0, 1 and 2 pick previous, next and share in ButtonClickListener.
			btn.setOnClickListener(new ButtonClickListener(0, this));
			btn = (ImageView) this.findCachedView(ViewIds.nextbtn);
			btn.setOnClickListener(new ButtonClickListener(1, this));
			btn = (ImageView) this.findCachedView(ViewIds.sharebtn);
			btn.setOnClickListener(new ButtonClickListener(2, this));
			AdView adView = (AdView) this.findCachedView(ViewIds.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			// The interstitial is only created and loaded here; onBackPressed shows it if it has
			// loaded by then.
			this.interstitialAd = new InterstitialAd(this);
			this.interstitialAd.setAdUnitId(this.getResources().getString(R.string.admob_interstitialid));
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			this.interstitialAd.loadAd(interstitialRequest);
		} catch (Exception e) {
			// Anything thrown in onCreate is only logged, so the screen keeps whatever was set up
			// before the failure.
			new ErrorLogTask().execute(new String[]{"SecondActivity-onCreate", e.getLocalizedMessage()});
		}
	}

	/**
	 * The id is boxed as an Integer key. A null from findViewById is stored, but null also reads
	 * as a miss, so that id is searched again on the next call.
	 */
	public View findCachedView(int id) {
		View view;
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View cached = (View) this.viewCache.get(id);
		if (cached == null) {
			view = this.findViewById(id);
			this.viewCache.put(id, view);
		} else {
			view = cached;
		}
		return view;
	}

	/**
	 * An adapter for delegate rendering between ViewPager and list item.
	 */
	public static final class QuotePagerAdapter extends PagerAdapter {

		/**
		 * Inflates a quote page: the quote in the typeface, a background taken in turn, and the
		 * favourite icon that toggles the entry.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = inflater.inflate(R.layout.quote_page, container, false);
			// position % 3 picks the background, so pages 0, 1, 2 and 3 use backgrounds 1, 2, 3
			// and 1.
			page.setBackgroundResource(instance.backgrounds[position % instance.backgrounds.length]);
			TextView quote = page.findViewById(R.id.quotetxt);
			quote.setTypeface(typeface);
			quote.setText(PromoNotifier.entries.get(position).description);
			FavoriteIconHolder holder = new FavoriteIconHolder();
			holder.icon = page.findViewById(R.id.favicon);
			holder.icon.setImageResource(PromoNotifier.entries.get(position).type == 1 ? R.drawable.favsel : R.drawable.favunsel);
			// The listener keeps this position and this page's icon, so a tap changes both the
			// entry and the visible icon.
			holder.icon.setOnClickListener(new FavoriteToggleListener(position, holder));
			container.addView(page);
			return page;
		}

		/**
		 * Each page is its own key, so the object from instantiateItem is matched by identity.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the page that instantiateItem added to the container.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * One page per entry; in favourites mode the placeholder keeps the count at one or more.
		 */
		@Override
		public int getCount() {
			return PromoNotifier.entries.size();
		}
	}
}
