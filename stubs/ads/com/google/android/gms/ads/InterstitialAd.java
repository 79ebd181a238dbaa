// Stand-in for the ad service's InterstitialAd: it loads and shows no ad, so isLoaded answers false.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	/**
	 * The unit ID is dropped; the real class throws if loadAd runs before one is set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
