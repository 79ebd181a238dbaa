/*
 * Handles the three bottom buttons of SecondActivity, chosen by index. Index 0 moves the pager
 * back a page and 1 moves it forward. Index 2 shares the visible quote with a Play Store link
 * through the system chooser, then reports the share in the background. Share failures are sent to
 * ErrorLogTask instead of being thrown.
 */
package com.ixritro.quotes.manchimatalu;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.appdata.ErrorLogTask;
import app.appdata.PromoNotifier;
import app.appdata.ShareReportTask;
import app.appdata.ViewIds;

/**
 * A callback for next, previous and share actions.
 */
public final class ButtonClickListener implements View.OnClickListener {

	/**
	 * Selects the action: 0 previous, 1 next, 2 share; any other value does nothing.
	 */
	public final int index;
	public final SecondActivity activity;

	@Override
	public final void onClick(View view) {
		Intent intent;
		switch (this.index) {
			// ViewPager clamps the target page, so previous on the first page or next on the last
			// leaves the page unchanged.
			case 0: {
				((ViewPager)this.activity.findCachedView(ViewIds.view_pager)).setCurrentItem((((ViewPager)this.activity.findCachedView(ViewIds.view_pager)).getCurrentItem() - 1), true);
				break;
			}
			case 1: {
				((ViewPager)this.activity.findCachedView(ViewIds.view_pager)).setCurrentItem((((ViewPager)this.activity.findCachedView(ViewIds.view_pager)).getCurrentItem() + 1), true);
				break;
			}
			case 2: {
				try {
					intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					// The text is the quote on the current page, a space and newline, then the
					// store link built from this app's package name.
					intent.putExtra(Intent.EXTRA_TEXT,
							PromoNotifier.entries.get(((ViewPager) this.activity.findCachedView(ViewIds.view_pager)).getCurrentItem()).description + " \n" + "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
					intent.setType("text/plain");
					this.activity.startActivity(Intent.createChooser(intent, "Send to..."));

					// Arguments are an empty sharing type, the app name with its version in
					// parentheses from preferences (name A and version B give "A (B)"), and the
					// store link.
					new ShareReportTask().execute(new String[]{"", PromoNotifier.getPrefs().getString("appname", "") + " (" + PromoNotifier.getPrefs().getString("version", "") + ")", "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName()});
				} catch (Exception e) {
					new ErrorLogTask().execute(new String[]{"SecondActivity-shareitBtnClick", e.getLocalizedMessage()});
				}
			}
		}
	}

	public ButtonClickListener(int index, SecondActivity activity) {
		super();
		this.index = index;
		this.activity = activity;
	}
}
