package app.appdata

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import kotlin.jvm.internal.Ref

/**
 * Closes the exit dialog and the app.
 */
class ExitClickListener(private val activity: Activity, private val dialog: Ref.ObjectRef<AlertDialog>) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.element.dismiss()
        activity.finish()
    }
}
