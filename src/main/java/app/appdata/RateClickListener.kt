package app.appdata

import android.view.View
import com.ixritro.quotes.manchimatalu.MainActivity

/**
 * Opens the app's store page, as the home screen's rate button does.
 */
class RateClickListener(activity: MainActivity) : View.OnClickListener by MainActivity.ButtonClickListener(2, activity)
