/*
 * Runs when the splash is created. It stores the app name, version name and package in the
 * package-named preferences and starts AppsXmlParser. It schedules an inexact daily broadcast to
 * MyAlarmReceiver, first due a day from now. After 1500 ms on the main looper, it starts
 * MainActivity and finishes itself, so back from home doesn't return here.
 */
package com.ixritro.quotes.manchimatalu

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.appdata.AppsXmlParser

/**
 * The launcher: records the app's name, version and package, starts the feeds and the quote
 * import, schedules the promo alarm, then hands on to the home screen.
 */
class SplashActivity : AppCompatActivity() {

    companion object {
        /**
         * Set in onCreate before any other step; reading it before a splash has been created
         * throws, as lateinit does.
         */
        lateinit var instance: SplashActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        instance = this
        getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()
            .putString("appname", getString(R.string.app_name))
            .putString("version", packageManager.getPackageInfo(packageName, 0).versionName)
            .putString("package", packageName)
            .apply()
        AppsXmlParser().execute()

        // The intent, request code and flags are the same on every launch. A later launch
        // therefore yields an equal PendingIntent, and the alarm it schedules replaces the earlier
        // one.
        val alarm = PendingIntent.getBroadcast(this, 0, Intent(this, MyAlarmReceiver::class.java), 0)
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
            AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
            AlarmManager.INTERVAL_DAY, alarm
        )

        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 1500)
    }
}
