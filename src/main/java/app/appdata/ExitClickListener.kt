package app.appdata

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Closes the exit dialog and the app.
 */
class ExitClickListener(private val activity: Activity, private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The dialog is dismissed before finish so it isn't left on a closing window.
        dialog.dismiss()
        activity.finish()
    }
}
