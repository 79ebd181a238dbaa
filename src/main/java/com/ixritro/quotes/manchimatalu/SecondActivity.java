package com.ixritro.quotes.manchimatalu;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.b.k.h;

import c.c.b.a.a.d_2;
import c.c.b.a.a.i;

import app.appdata.ErrorLogTask;
import app.appdata.FavoritesDatabase;
import app.appdata.PromoListener;
import app.appdata.PromoNotifier;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An Activity for quotes list display.
 */
public final class SecondActivity extends h {

	/** An instance for this class. */
	public static SecondActivity instance;

	public HashMap viewCache;

	/** An interstitial ad. */
	public c.c.b.a.a.i interstitialAd;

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
		return instance;
	}

	@Override
	public void onBackPressed() {
		// Shows the interstitial only once it has loaded; the back press never finishes the
		// activity here.
		if (this.interstitialAd.a()) {
			this.interstitialAd.b();
		}

		app.appdata.FavoritesDatabase.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TextView titletxt;
		Resources resources;
		String title;
		ImageView btn;

		super.onCreate(savedInstanceState);

		try {
			this.setContentView(R.layout.activity_second);
			// Set early so listeners created later can reach the activity through getInstance.
			instance = this;
			FavoritesDatabase connection = new FavoritesDatabase(this);
			connection.open();
			// A value of 1 selects the favorites screen; any other value shows all quotes.
			if (PromoNotifier.maxRetries == 1) {
				connection.loadFavorites();
				// With no favorites, one placeholder entry holds the "no bookmark" text so the
				// pager always has a page to show.
				if (PromoNotifier.entries.size() == 0) {
					PromoNotifier.entries = new ArrayList<>();
					String noBookmark = this.getResources().getString(R.string.nobookmark);
					PromoNotifier.entries.add(new PromoListener(1, noBookmark, 0));
				}
				titletxt = (TextView) this.findCachedView(app.appdata.ViewIds.titletxt);
				resources = this.getResources();
				title = resources.getString(R.string.favorites);
			} else {
				connection.loadQuotes();
				titletxt = (TextView) this.findCachedView(app.appdata.ViewIds.titletxt);
				resources = this.getResources();
				title = resources.getString(R.string.quotes);
			}

			// Both branches assign titletxt and title, so this line covers either screen.
			titletxt.setText(title);
			connection.close();
			AssetManager assetManager = this.getAssets();
			typeface = Typeface.createFromAsset(assetManager, "Ramabhadra.ttf");
			inflater = LayoutInflater.from(this.getApplicationContext());
			ViewPager pager = (ViewPager) this.findCachedView(app.appdata.ViewIds.view_pager);
			pager.setAdapter(new QuotePagerAdapter());
			// Buttons are sized from the screen width: with a width of 1080, len is 135, giving
			// buttons 270 wide and 135 high.
			int len = PromoNotifier.defaultWidth / 8;
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.prevbtn);
			btn.getLayoutParams().width = len * 2;
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.prevbtn);
			btn.getLayoutParams().height = len;
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.nextbtn);
			btn.getLayoutParams().width = len * 2;
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.nextbtn);
			btn.getLayoutParams().height = len;
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.sharebtn);
			btn.getLayoutParams().width = len * 2;
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.sharebtn);
			btn.getLayoutParams().height = len;
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.prevbtn);
			View.OnClickListener listener = new ButtonClickListener(0, this);
			btn.setOnClickListener(listener);
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.nextbtn);
			listener = new ButtonClickListener(1, this);
			btn.setOnClickListener(listener);
			btn = (ImageView) this.findCachedView(app.appdata.ViewIds.sharebtn);
			listener = new ButtonClickListener(2, this);
			btn.setOnClickListener(listener);
			AdView adView = (AdView) this.findCachedView(app.appdata.ViewIds.adView);
			d_2 adRequest = new d_2.a_2().a();
			adView.a(adRequest);
			this.interstitialAd = new i(this);
			c.c.b.a.a.i interstitialAd = this.interstitialAd;
			interstitialAd.a(this.getResources().getString(R.string.admob_interstitialid));
			d_2 interstitialRequest = new d_2.a_2().a();
			interstitialAd.a(interstitialRequest);
		} catch (Exception e) {
			// Any step that throws skips all later setup, so buttons or ads may stay unset.
			new ErrorLogTask().execute(new String[]{"SecondActivity-onCreate", e.getLocalizedMessage()});
		}
	}

	/**
	 * Caches lookups by id, including null results; a null entry is looked up again on the next
	 * call.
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
	public static final class QuotePagerAdapter extends b.v.a.a_2 {

		@Override
		public void a(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * The page count follows the shared list, so changes to entries must be reported to the
		 * pager.
		 */
		@Override
		public int a() {
			return PromoNotifier.entries.size();
		}
	}
}
