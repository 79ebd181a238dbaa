package d.e.a;

import android.view.View;

/**
 * Holds a quote page's favorite icon for FavoriteToggleListener.
 */
public final class c_2 {

	public View b;
}
