/*
 * Runs a one-off background job that loads promotional and quote data and reports an install view.
 * Before the work starts, the preferences handle is placed in PromoNotifier.prefs and a cache
 * subfolder is created. The job then parses a remote app feed into PromoNotifier.items, inserts
 * bundled quotes from the assets into the favorites database, stores a second remote feed in
 * preferences and downloads its icons, and finally posts device and app details. All four steps
 * reuse the same parser, reader, tag and stopped fields, so they must run one after another, as
 * doInBackground runs them. Each step catches its own exceptions and reports them through
 * ErrorLogTask instead of throwing them.
 */
package app.appdata

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import com.ixritro.quotes.manchimatalu.SplashActivity
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * The String params passed to execute are never read, and the Boolean result is only handed to
 * onPostExecute.
 */
class AppsXmlParser : AsyncTask<String, Any?, Boolean>() {
    /**
     * parseApps only increments this counter. parseNewApps resets it to -1 at the apps element, so
     * the first app in that feed gets key suffix 0.
     */
    var index = 0
    var appName = ""
    var appUrl = ""
    var iconUrl = ""
    /**
     * The end tag of the root element sets this to end the current loop early, and each parse
     * method clears it on entry.
     */
    var stopped = false
    lateinit var factory: XmlPullParserFactory
    lateinit var xmlPullParser: XmlPullParser
    /**
     * Holds the event being handled and, after the loop, the event that ended it. Nothing in this
     * class reads it.
     */
    var lastEventType = 0
    lateinit var reader: InputStreamReader
    lateinit var url: URL
    /**
     * This value carries over between events, so an end tag that reports a null name is compared
     * using the previous tag.
     */
    var currentTag = ""
    var appsTag = ""
    var appTag = ""
    var iconTag = ""
    var nameTag = ""
    var urlTag = ""
    lateinit var bgDir: File

    override fun onPreExecute() {
        super.onPreExecute()
        // This must run on the main thread before doInBackground, because every later step reads
        // PromoNotifier.prefs. The package name is used as the preference file name.
        PromoNotifier.prefs = SplashActivity.instance.getSharedPreferences(SplashActivity.instance.packageName, Context.MODE_PRIVATE)

        bgDir = File(SplashActivity.instance.cacheDir.absolutePath + "/b")
        if (!bgDir.exists()) {
            bgDir.mkdirs()
        }
    }

    /**
     * The steps run in a fixed order: the app list, then the bundled quotes, then the new-app
     * feed, and the view report last.
     */
    override fun doInBackground(vararg params: String): Boolean {
        var completed = true
        try {
            parseApps("https://publisher.example/feed/apps1.php")
            parseQuotesData()
            parseNewApps("https://publisher.example/feed/appnew2.php")
            sendView()
        } catch (e: Exception) {
            // Each step handles its own exceptions, so a failure in one step does not skip the
            // steps after it.
            completed = false
        }

        return completed
    }

    override fun onPostExecute(result: Boolean) {
        super.onPostExecute(result)
    }

    /**
     * Streams the remote feed and builds PromoNotifier.items. The apps start tag creates a fresh
     * list, and each app end tag appends an AppEntry made from the latest name, url and icon
     * values. Those values carry over between entries, so an app that lacks a field reuses the
     * previous entry's value. For example, a feed with two app elements, where the second has no
     * iconurl, gives two entries that share one icon URL.
     */
    fun parseApps(string: String) {
        stopped = false
        appsTag = "apps"
        appTag = "app"
        iconTag = "iconurl"
        nameTag = "appname"
        urlTag = "appurl"


        try {
            factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            xmlPullParser = factory.newPullParser()

            url = URL(string)
            val uc = url.openConnection()
            uc.useCaches = false
            // The 25000 ms limit covers only the connection phase.
            uc.connectTimeout = 25000

            reader = InputStreamReader(uc.getInputStream())

            xmlPullParser.setInput(reader)

            var eventType = xmlPullParser.eventType

            // The loop ends either at the end of the document or after the root element closes.
            while (eventType != XmlPullParser.END_DOCUMENT && !stopped) {
                lastEventType = eventType

                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        currentTag = xmlPullParser.name

                        if (currentTag == appsTag) {
                            PromoNotifier.items = ArrayList()
                        } else if (currentTag == appTag) {
                            index++
                        } else if (currentTag == nameTag) {
                            // nextText leaves the parser on the matching end tag, so the next()
                            // call below steps past it. The loop therefore never sees the end tags
                            // of these field elements.
                            appName = xmlPullParser.nextText()
                        } else if (currentTag == urlTag) {
                            appUrl = xmlPullParser.nextText()
                        } else if (currentTag == iconTag) {
                            iconUrl = xmlPullParser.nextText()

                        }
                    }

                    XmlPullParser.END_TAG -> {
                        if (xmlPullParser.name != null) {
                            currentTag = xmlPullParser.name
                        }
                        if (currentTag == appTag) {
                            PromoNotifier.items.add(AppEntry(appName, appUrl, iconUrl))
                        } else if (currentTag == appsTag) {
                            // Stopping here means that any content after the root element is
                            // ignored.
                            stopped = true
                        }
                    }
                }

                // make sure we continue
                eventType = xmlPullParser.next()
            }
            lastEventType = eventType
            reader.close()
        } catch (e: Exception) {
            ErrorLogTask().execute("AppsXmlDataParser - parseXmlDataApps1", e.localizedMessage)
        }
    }

    /**
     * Reads the bundled q.data asset and inserts the text of each quote element with the current
     * timestamp. When the quotes element closes, it adds favorites 1 to 3 and closes the database.
     * The empty branches do nothing. The appTag comparison uses whatever value parseApps left in
     * the field.
     */
    fun parseQuotesData() {
        try {
            stopped = false

            // The database is opened here and closed only inside the quotes end-tag branch.
            val db = FavoritesDatabase(SplashActivity.instance)
            db.open()

            factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            xmlPullParser = factory.newPullParser()

            reader = InputStreamReader(SplashActivity.instance.assets.open("q.data"))

            xmlPullParser.setInput(reader)

            var eventType = xmlPullParser.eventType

            while (eventType != XmlPullParser.END_DOCUMENT && !stopped) {
                lastEventType = eventType

                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        currentTag = xmlPullParser.name

                        if (currentTag == "quotes") {
                        } else if (currentTag == appTag) {
                        } else if (currentTag == "quote") {
                            val quote = xmlPullParser.nextText()

                            // This produces a 19-character, 24-hour timestamp in year-month-day
                            // order. Every quote gets the time at which it is inserted.
                            val datetime = SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                Locale.US
                            )
                                .format(Date())

                            db.insertQuote(quote, datetime)
                        }
                    }

                    XmlPullParser.END_TAG -> {
                        if (xmlPullParser.name != null) {
                            currentTag = xmlPullParser.name
                        }
                        if (currentTag == appTag) {
                        } else if (currentTag == "quotes") {
                            stopped = true
                            // Inserts ids 1, 2 and 3, each with 1 as the second argument.
                            for (i in 1..3) {
                                val datetime = SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:ss",
                                    Locale.US
                                )
                                    .format(Date())

                                db.insertFavorite(i, 1, datetime)
                            }

                            FavoritesDatabase.close()
                        }
                    }
                }

                // make sure we continue
                eventType = xmlPullParser.next()
            }
            lastEventType = eventType
            reader.close()
        } catch (e: Exception) {
            ErrorLogTask().execute(
                "AppsXmlDataParser - parseXmlNamesData",
                e.localizedMessage
            )
        }
    }

    /**
     * Saves each app in preferences under indexed keys; for the first app these are newapptitle0,
     * newappdesc0, newappurl0 and newapppkg0. Icon downloads look up the package saved for the
     * same index, so pkgname must come before appicon inside an app element. Otherwise the lookup
     * returns a value saved by an earlier run, or the default.
     */
    fun parseNewApps(string: String) {
        stopped = false
        appsTag = "apps"
        appTag = "app"

        try {
            factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            xmlPullParser = factory.newPullParser()

            url = URL(string)
            val uc = url.openConnection()
            uc.useCaches = false
            uc.connectTimeout = 25000

            reader = InputStreamReader(uc.getInputStream())

            xmlPullParser.setInput(reader)

            var eventType = xmlPullParser.eventType

            while (eventType != XmlPullParser.END_DOCUMENT && !stopped) {
                lastEventType = eventType

                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        currentTag = xmlPullParser.name

                        if (currentTag == appsTag) {
                            // Starting at -1 makes the first app's increment give 0. The second
                            // app gets index 1 and is saved as newapptitle1, and so on.
                            index = -1
                        } else if (currentTag == appTag) {
                            index++
                        } else if (currentTag == "appname") {
                            PromoNotifier.prefs
                                .edit().putString("newapptitle" + index, xmlPullParser.nextText())
                                .apply()
                        } else if (currentTag == "appdesc") {
                            PromoNotifier.prefs.edit()
                                .putString("newappdesc" + index, xmlPullParser.nextText()).apply()
                        } else if (currentTag == "appurl") {
                            PromoNotifier.prefs.edit()
                                .putString("newappurl" + index, xmlPullParser.nextText()).apply()
                        } else if (currentTag == "appicon") {
                            // This local value hides the url field of the class.
                            val url = xmlPullParser.nextText()

                            val pkg = PromoNotifier.prefs
                                .getString("newapppkg" + index, "")
                            PromoNotifier().downloadImage(
                                url,
                                pkg as String,
                                SplashActivity.instance
                            )
                        } else if (currentTag == "pkgname") {
                            PromoNotifier.prefs
                                .edit().putString("newapppkg" + index, xmlPullParser.nextText())
                                .apply()
                        }
                    }

                    XmlPullParser.END_TAG -> {
                        if (xmlPullParser.name != null) {
                            currentTag = xmlPullParser.name
                        }
                        if (currentTag == appTag) {
                        } else if (currentTag == appsTag) {
                            stopped = true
                        }
                    }
                }

                // make sure we continue
                eventType = xmlPullParser.next()
            }
            lastEventType = eventType
            reader.close()
        } catch (e: Exception) {
            ErrorLogTask().execute(
                "AppsXmlDataParser - parseXmlDataAppNew",
                e.localizedMessage
            )
        }
    }

    /**
     * Records the install day once, builds a form-encoded body of five fields and posts it. For
     * example, the name "My App" with version 1.0 is encoded as appname=My+App+%281.0%29, because
     * URLEncoder turns a space into + and parentheses into %28 and %29.
     */
    fun sendView() {
        try {
            // A day is stored only while the key is empty, so the value stays at the day of the
            // first run, in yyyy-MM-dd form.
            if ((PromoNotifier.prefs.getString("installdate", "") as String).isEmpty()) {
                val date = Date()
                val day = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(date)

                PromoNotifier.prefs.edit().putString("installdate", day).apply()
            }

            // The appname and version values are read from preferences and joined as "name
            // (version)" before encoding.
            val appName = URLEncoder.encode("appname", "UTF-8") + "=" + URLEncoder.encode(
                PromoNotifier.prefs.getString("appname", "") + " (" +
                        PromoNotifier.prefs.getString("version", "") + ")", "UTF-8"
            )

            val pkgName = URLEncoder.encode("packagename", "UTF-8") + "=" + URLEncoder.encode(
                PromoNotifier.prefs.getString("package", ""), "UTF-8"
            )

            val installDate = URLEncoder.encode("installdate", "UTF-8") +
                    "=" + URLEncoder.encode(
                "" + PromoNotifier.prefs.getString("installdate", ""), "UTF-8"
            )

            val brand = URLEncoder.encode("brand", "UTF-8") +
                    "=" + URLEncoder.encode(Build.BRAND, "UTF-8")

            val model = URLEncoder.encode("model", "UTF-8") +
                    "=" + URLEncoder.encode(Build.MODEL, "UTF-8")


            // The fields are joined with & in a fixed order: appname, packagename, installdate,
            // brand, model.
            var params = appName

            params = "$params&$pkgName"
            params = "$params&$installDate"
            params = "$params&$brand"
            params = "$params&$model"

            val serverURL = URL("https://publisher.example/feed/view.php")
            val urlConnection = serverURL.openConnection()
            // Connecting may take at most 8000 ms.
            urlConnection.connectTimeout = 8000

            // For an HTTP connection, enabling output makes the request a POST that carries the
            // body.
            urlConnection.doOutput = true

            // After encoding, the body contains only ASCII characters, so the writer's default
            // charset does not change the bytes that are sent.
            val outputStreamWriter = OutputStreamWriter(urlConnection.getOutputStream())

            outputStreamWriter.write(params)
            outputStreamWriter.flush()
            outputStreamWriter.close()

            // The body is written first. Asking for the input stream then sends the request and
            // waits for the reply, whose content is never read; closing it releases the connection.
            val bufferedReader =
                BufferedReader(InputStreamReader(urlConnection.getInputStream()))
            bufferedReader.close()
        } catch (e: Exception) {
            ErrorLogTask().execute("AppsXmlDataParser - SendView", e.localizedMessage)
        }

    }
}
