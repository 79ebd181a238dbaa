/*
 * Home screen of the app. onCreate stores the shared preferences and screen width on the shared
 * PromoNotifier object, sizes the five main buttons from that width, and gives each button a
 * ButtonClickListener with an index. The index chooses the action: the quotes list, the favourites
 * list, the rating page, a share chooser, the comment screen, or the developer's store page. A
 * horizontal RecyclerView lists other apps, and tapping one opens its store entry. Back opens an
 * exit dialog. Failures are passed to ErrorLogTask with a tag naming where they happened.
 */
package com.ixritro.quotes.manchimatalu

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.appdata.AppAdapter
import app.appdata.AppEntry
import app.appdata.ErrorLogTask
import app.appdata.ExitClickListener
import app.appdata.PromoNotifier
import app.appdata.RateClickListener
import app.appdata.ShareReportTask
import app.appdata.ViewIds
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate. onResume runs after onCreate and relies on this field already being
     * set.
     */
    private lateinit var apps1adapter: AppAdapter
    /**
     * Callback handed to AppAdapter so the adapter can report which entry was tapped.
     */
    internal interface AppClickListener {
        fun onAppClick(app: AppEntry)
    }
    private val appClickListener = object: AppClickListener {
        // First asks the Play Store app to open the entry's url. If no activity can handle that
        // request, it falls back to the developer page in any viewer rather than to the entry's
        // own url. Any other failure is only logged.
        override fun onAppClick(app: AppEntry) {

            try {

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(app.url)
                // Restricting the intent to the Play Store package makes startActivity throw
                // ActivityNotFoundException when that app is missing, and that exception triggers
                // the fallback below.
                intent.setPackage("com.android.vending")
                startActivity(intent)
            }
            catch (e1: ActivityNotFoundException) {

                val uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            catch (e1: Exception) { ErrorLogTask().execute("MainActivity - appClick", e1.localizedMessage) }
        }
    }

    /**
     * super is not called, so Back never closes the screen directly. It only shows this dialog.
     */
    override fun onBackPressed() {
        try {

            // custom dialog
            val builder = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView = inflater.inflate(R.layout.exitdialoglayout, null)
            builder.setView(dialogView)
            // The dialog is created before the listeners are attached so that ExitClickListener
            // can be given the dialog instance.
            val exitDialog = builder.create()
            val exit = dialogView.findViewById<Button>(R.id.exit)
            val rate = dialogView.findViewById<Button>(R.id.rateit)
            exit.setOnClickListener(ExitClickListener(this, exitDialog))
            rate.setOnClickListener(RateClickListener(this))
            exitDialog.show()
        }
        catch (e1: Exception) { ErrorLogTask().execute("MainActivity-showExitLayout", e1.localizedMessage) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        try {

            setContentView(R.layout.activity_main)

            var appId = resources.getString(R.string.admob_appid)
            MobileAds.initialize(this, appId)

            // The preferences are stored on the shared PromoNotifier object under a file named
            // after the package. The share action in ButtonClickListener reads "appname" and
            // "version" from them, so this line must run before a share tap.
            PromoNotifier.prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE)

            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            PromoNotifier.screenWidth = displayMetrics.widthPixels

            // The sizes are fractions of the screen width, truncated by toInt. For example, a
            // width of 1080 gives buttons 720 px wide (1080 / 1.5) and 166 px tall (1080 / 6.5 ≈
            // 166.15).
            var buttonWidth = PromoNotifier.screenWidth / 1.5
            var buttonHeight = PromoNotifier.screenWidth / 6.5

            (findViewById<Button>(ViewIds.quotesbtn)).layoutParams.width = buttonWidth.toInt()
            (findViewById<Button>(ViewIds.quotesbtn)).layoutParams.height = buttonHeight.toInt()

            (findViewById<Button>(ViewIds.favequotesbtn)).layoutParams.width = buttonWidth.toInt()
            (findViewById<Button>(ViewIds.favequotesbtn)).layoutParams.height = buttonHeight.toInt()

            (findViewById<Button>(ViewIds.rateitbtn)).layoutParams.width = buttonWidth.toInt()
            (findViewById<Button>(ViewIds.rateitbtn)).layoutParams.height = buttonHeight.toInt()

            (findViewById<Button>(ViewIds.tellafriendbtn)).layoutParams.width = buttonWidth.toInt()
            (findViewById<Button>(ViewIds.tellafriendbtn)).layoutParams.height = buttonHeight.toInt()

            (findViewById<Button>(ViewIds.commentbtn)).layoutParams.width = buttonWidth.toInt()
            (findViewById<Button>(ViewIds.commentbtn)).layoutParams.height = buttonHeight.toInt()

            // These indexes must match the branches in ButtonClickListener.onClick. The "more
            // apps" text view uses index 5.
            findViewById<Button>( ViewIds.quotesbtn).setOnClickListener(ButtonClickListener(0, this))
            findViewById<Button>( ViewIds.favequotesbtn).setOnClickListener(ButtonClickListener(1, this))
            findViewById<Button>( ViewIds.rateitbtn).setOnClickListener(ButtonClickListener(2, this))
            findViewById<Button>( ViewIds.tellafriendbtn).setOnClickListener(ButtonClickListener(3, this))
            findViewById<Button>( ViewIds.commentbtn).setOnClickListener(ButtonClickListener(4, this))
            findViewById<TextView>( ViewIds.moreapps).setOnClickListener(ButtonClickListener(5, this))

            val myRecyclerView = findViewById<RecyclerView>( ViewIds.apps1RecyclerView)
            myRecyclerView.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            apps1adapter = AppAdapter(this, appClickListener)
            myRecyclerView.adapter = apps1adapter

            val adView = findViewById<AdView>( ViewIds.adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }
        catch (e1: Exception) { ErrorLogTask().execute("MainActivity-onCreate", e1.localizedMessage) }
    }

    override fun onResume() {

        super.onResume()
        // Redraws the app list every time the screen returns to the foreground.
        apps1adapter.notifyDataSetChanged()
    }

    /**
     * A single listener class serves every button on this screen. An index outside 0 to 5 matches
     * no branch, so the click does nothing.
     */
    class ButtonClickListener(private val index: Int, private val activity: MainActivity) : View.OnClickListener {

        override fun onClick(view: View?) {

            when (index) {
                0 -> try {

                    // The quotes and favourites buttons both open SecondActivity. The only
                    // difference is the value written to PromoNotifier.listType (2 here, 1 for
                    // favourites), so it is set before startActivity.
                    PromoNotifier.listType = 2
                    activity.startActivity(Intent(activity, SecondActivity::class.java))
                }
                catch (e1: Exception) {
                    ErrorLogTask().execute("MainActivity- quotesbtn click", e1.localizedMessage)
                }
                1 -> try {

                    PromoNotifier.listType = 1
                    activity.startActivity(Intent(activity, SecondActivity::class.java))
                }
                catch (e1: Exception) { ErrorLogTask().execute("MainActivity- favequotesbtn click", e1.localizedMessage) }
                2 -> try {

                    // Opens this app's own store page in the Play Store app. If that app is
                    // missing, the same address is opened without a package restriction.
                    val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.getPackageName()}"))
                    intent.setPackage("com.android.vending")
                    activity.startActivity(intent)
                }
                catch (e1: ActivityNotFoundException) { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.getPackageName()}"))) }
                catch (e1: Exception) { ErrorLogTask().execute("MainActivity-rateitBtnClick", e1.localizedMessage) }
                3 -> try {

                    // Builds a plain-text send intent containing the store link and wraps it in a
                    // chooser, so the user picks the target app.
                    val sharingIntent = Intent()
                    sharingIntent.action = Intent.ACTION_SEND
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hi, Friends I recommend you this application https://play.google.com/store/apps/details?id=${activity.getPackageName()}")
                    sharingIntent.setType("text/plain")
                    activity.startActivity(Intent.createChooser(sharingIntent, "Send to..."))

                    // Runs only after the chooser has started without throwing. It reports the app
                    // name and version from the preferences, and each falls back to an empty
                    // string when its key is absent.
                    ShareReportTask().execute("", "${PromoNotifier.prefs.getString("appname","")} (${PromoNotifier.prefs.getString("version","")})","https://play.google.com/store/apps/details?id=${activity.getPackageName()}")
                }
                catch (e1: Exception) { ErrorLogTask().execute("MainActivity-shareitBtnClick", e1.localizedMessage) }
                4 -> try {

                    activity.startActivity(Intent(activity, CommentActivity::class.java))
                }
                catch (e1: Exception) { ErrorLogTask().execute("MainActivity- commentbtn click", e1.localizedMessage) }
                5 -> try {

                    // Uses the same pattern as the app tap: the Play Store app first, then any
                    // viewer if it is missing.
                    var uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
                    var intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.setPackage("com.android.vending")
                    activity.startActivity(intent)
                }
                catch (e1: ActivityNotFoundException) {
                    var uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
                catch (e1: Exception) { ErrorLogTask().execute("MainActivity-moreAppsBtnClick", e1.localizedMessage) }
            }
        }
    }
}
