// Stand-in for the ad service's MobileAds: the ad service is not rebuilt here; this only lets the app's calls run.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

	/** Initialises nothing: no ad is ever loaded. */
	public static void initialize(Context context, String applicationId) {
	}
}
