/*
 * Toggles the favourite state of one quote when its icon is tapped. It opens a FavoritesDatabase
 * on the current SecondActivity and writes the flipped flag with the current time. It then swaps
 * the icon and sets the in-memory entry's type, so the page and PromoNotifier.entries agree with
 * the database.
 */
package app.appdata;

import android.view.View;

import com.ixritro.quotes.manchimatalu.R;
import com.ixritro.quotes.manchimatalu.SecondActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A callback for adding and removing of listed items behavior.
 */
public final class FavoriteToggleListener implements View.OnClickListener {

	/**
	 * Position in PromoNotifier.entries, fixed when the page is built, so it points at the right
	 * entry only while that list keeps its order.
	 */
	public final int index;
	public final FavoriteIconHolder holder;

	@Override
	public final void onClick(View view) {
		String timestamp;
		FavoritesDatabase connection = new FavoritesDatabase(SecondActivity.getInstance());
		connection.open();
		// A type of 1 marks a favourite; any other value counts as not a favourite, so a tap sets
		// it to 1.
		if (PromoNotifier.entries.get(this.index).type == 1) {
			// The US locale keeps the digits Latin whatever the device language; the pattern is
			// year-month-day with 24-hour time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			timestamp = sdf.format(new Date());
			connection.updateFavorite(PromoNotifier.entries.get(this.index).id, 0, timestamp);

			this.holder.icon.setImageResource(R.drawable.favunsel);
			PromoNotifier.entries.get(this.index).type = 0;
		}
		else {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			timestamp = sdf2.format(new Date());
			connection.updateFavorite(PromoNotifier.entries.get(this.index).id, 1, timestamp);

			this.holder.icon.setImageResource(R.drawable.favsel);
			PromoNotifier.entries.get(this.index).type = 1;
		}

		connection.close();
	}

	public FavoriteToggleListener(int index, FavoriteIconHolder holder) {
		super();
		this.index = index;
		this.holder = holder;
	}
}
