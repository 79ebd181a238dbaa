package app.appdata;

import android.widget.ImageView;

/**
 * Holds a quote page's favorite icon for FavoriteToggleListener.
 */
public final class FavoriteIconHolder {

	/**
	 * Not final: it is set after the holder is made and is null until then.
	 */
	public ImageView icon;
}
