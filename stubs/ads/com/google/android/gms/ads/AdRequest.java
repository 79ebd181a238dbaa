// Stand-in for the ad service's AdRequest: the ad service is not rebuilt here; this only lets the app's calls run.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			// Holds no targeting, unlike the real builder, which carries keywords and other
			// request options.
			return new AdRequest();
		}
	}
}
